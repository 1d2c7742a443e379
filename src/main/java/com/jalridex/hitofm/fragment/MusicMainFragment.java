package com.jalridex.hitofm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.Tools.GlobeTimeService;
import com.jalridex.hitofm.adapter.MusicMain_PageAdapter;
import com.jalridex.hitofm.databinding.MusicmainLayoutBinding;
import com.jalridex.hitofm.dialog.VoteUserInfoDialog;
import com.jalridex.hitofm.event.MusicSegEvent;
import com.jalridex.hitofm.event.VoteEvent;
import com.jalridex.hitofm.service.Back;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Root of the charts page: the rank page and, while the OLIS record has has_vote, the vote page.
 * The top-right channel button opens a drop-down of four charts; chart i is Rank type i+1.
 */
public class MusicMainFragment extends OlisFragment {
    // Short label for the top-right channel button; the rows keep the layout's station names.
    private static final String[] CHANNEL_NAME = {"北", "中", "南", "宜"};

    private MusicmainLayoutBinding binding;
    private MusicMain_PageAdapter adapter;
    private RelativeLayout[] channelLayout;
    private TextView[] channelText;

    public int channel = 0;
    public boolean isShowChannel = false;
    public int selectPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MusicmainLayoutBinding.inflate(inflater, container, false);
        // Paired with unregister in onDestroyView; the subscribers use binding.
        EventBus.getDefault().register(this);

        setLayout();
        setListener();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        binding.ADimage.stop();
        EventBus.getDefault().unregister(this);
        binding = null;
        adapter = null;
        super.onDestroyView();
    }

    private void setLayout() {
        channelLayout = new RelativeLayout[]{binding.channel1Layout, binding.channel2Layout,
                binding.channel3Layout, binding.channel4Layout};
        channelText = new TextView[]{binding.channel1Text, binding.channel2Text,
                binding.channel3Text, binding.channel4Text};
        for (int i = 0; i < channelLayout.length; i++) {
            channelLayout[i].getLayoutParams().height = MainActivity.getPX(88);
            channelText[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        }
        resetChannelText();
        hideChannel();

        adapter = new MusicMain_PageAdapter(getActivity(), getChildFragmentManager(), binding.musicmainViewpager);
        binding.musicmainViewpager.setAdapter(adapter);
    }

    private void setListener() {
        for (int i = 0; i < channelLayout.length; i++) {
            final int what = i;
            channelLayout[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeChannel(what);
                }
            });
        }
        // Tapping outside the list closes it.
        binding.mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideChannel();
            }
        });

        binding.musicmainViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPosition = position;
                hideChannel();
                // The segment control is shared with other pages, so it follows only while this
                // page is the one shown.
                if (isShowingPage())
                    Back.setSegCtrl2(position);
                if (position == 1)
                    checkVoteUserInfo();
            }
        });
    }

    private boolean isShowingPage() {
        return MainActivity.selectedPosition - 6 == MainActivity.MusicMain_Page && !MainActivity.isSetting;
    }

    private void changeChannel(int what) {
        channel = what;
        resetChannelText();
        Back.rightToChannel(CHANNEL_NAME[channel]);
        hideChannel();
        reset(true);
    }

    private void resetChannelText() {
        for (int i = 0; i < channelText.length; i++) {
            channelText[i].setTextColor(i == channel ? Color.RED : Color.WHITE);
        }
    }

    public void showChannel() {
        isShowChannel = true;
        if (binding == null) return;
        setChannelVisibility(View.VISIBLE);
    }

    public void hideChannel() {
        isShowChannel = false;
        if (binding == null) return;
        setChannelVisibility(View.GONE);
    }

    // The rows and their lines are switched with the mask, whether or not the layout nests them
    // inside it.
    private void setChannelVisibility(int visibility) {
        binding.mask.setVisibility(visibility);
        for (RelativeLayout layout : channelLayout) layout.setVisibility(visibility);
        binding.line1.setVisibility(visibility);
        binding.line2.setVisibility(visibility);
        binding.line3.setVisibility(visibility);
        binding.line4.setVisibility(visibility);
    }

    /**
     * true reloads the rank page, false the vote page. Pages not created yet load fresh anyway.
     */
    public void reset(boolean isRank) {
        if (adapter == null) return;
        if (isRank) {
            if (adapter.musicRank_Page != null) adapter.musicRank_Page.reset();
        } else {
            if (adapter.musicVote_Page != null) adapter.musicVote_Page.reset();
        }
    }

    /**
     * Asks for the voter's name and phone once per open vote. Cancelling the dialog posts
     * MusicSegEvent(0), which returns to the rank page.
     */
    private void checkVoteUserInfo() {
        String vidx = null;
        SQLiteTool tool = new SQLiteTool(MainActivity.context, false);
        ArrayList<String> args = new ArrayList<>();
        args.add(GlobeTimeService.getGlobalTime(-1));
        Cursor cursor = tool.selectRawQuery("select idx from Vote where end_time >= ? order by end_time desc", args);
        if (cursor.moveToNext()) vidx = cursor.getString(0);
        cursor.close();
        tool.close();
        if (vidx == null || getActivity() == null) return;

        SharedPreferences record = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE);
        if ("".equals(record.getString("vote_" + vidx + "name", "")) || "".equals(record.getString("vote_" + vidx + "cell", ""))) {
            try {
                VoteUserInfoDialog.newInstance(vidx).show(getActivity().getSupportFragmentManager(), "VoteUserInfoDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(MusicSegEvent event) {
        if (binding != null)
            binding.musicmainViewpager.setCurrentItem(event.position);
    }

    /**
     * Posted by GetBasicDataTask from its worker thread after has_vote / vote_bar_title were
     * stored, so the pager must recount its pages on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoteEvent(VoteEvent event) {
        if (binding == null || adapter == null) return;
        adapter.notifyDataSetChanged();
        if (selectPosition >= adapter.getCount()) {
            binding.musicmainViewpager.setCurrentItem(0, false);
            selectPosition = 0;
        }
        if (isShowingPage() && MainActivity.MusicMainStack.size() == 1)
            Back.checkSegCtrl(MainActivity.context);
    }

    @Override
    public void setTopBar() {
        Back.leftTo9();
        Back.checkSegCtrl(MainActivity.context);
        Back.rightToChannel(CHANNEL_NAME[channel]);
        MainActivity.getGATools().sendView(selectPosition == 0 ? "MusicRank" : "MusicVote");
        if (binding != null)
            binding.ADimage.start("4");
    }

    @Override
    public void onBack() {
        hideChannel();
        MainActivity.goRadioPage();
    }
}

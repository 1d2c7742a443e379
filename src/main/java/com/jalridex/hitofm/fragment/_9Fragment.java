/*
 * Main hub page: it shows the current channel, program, DJ image and a play/pause control, plus
 * buttons that move to other pages. It registers with EventBus when its view is built and
 * unregisters when the view goes. Incoming channel, program, DJ image and controller events update
 * the views, and the buttons post a _9Event carrying a MainActivity page constant. The control
 * posts a _9ControllerClickEvent and changes its icon only when a _9ControllerEvent comes back.
 * Live checks the RadioFragment at the bottom of MainActivity.RadioStack before switching pages.
 */
package com.jalridex.hitofm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.databinding.Fragment9Binding;
import com.jalridex.hitofm.dialog.HintDialog;
import com.jalridex.hitofm.event._9ChannelEvent;
import com.jalridex.hitofm.event._9ControllerClickEvent;
import com.jalridex.hitofm.event._9ControllerEvent;
import com.jalridex.hitofm.event._9DJImageEvent;
import com.jalridex.hitofm.event._9Event;
import com.jalridex.hitofm.event._9ProgramEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tw.com.tp6gl4cj86.olis_number.OlisNumber;

public class _9Fragment extends OlisFragment {

    /**
     * Non-null only between onCreateView and onDestroyView; every subscriber below reads it.
     */
    private Fragment9Binding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = Fragment9Binding.inflate(inflater, container, false);
        EventBus.getDefault().register(this);
        // OlisNumber is set up before initViewGroupFromXML processes the inflated views.
        OlisNumber.init(requireActivity(), 375);

        OlisNumber.initViewGroupFromXML(binding.getRoot());

        // Shows the channel title RadioFragment holds until a _9ChannelEvent replaces it.
        binding.Channel.setText(RadioFragment.getChannelTitle());

        SharedPreferences pref = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE);

        // Pause icon when AutoPlay is on (true if the key is missing) or the activity was started
        // by the alarm; play icon otherwise.
        if (pref.getBoolean("AutoPlay", true) || isAlarm()) {
            binding.Controller.setBackgroundResource(R.drawable._9_pause);
        } else {
            binding.Controller.setBackgroundResource(R.drawable._9_play);
        }

        binding.ADImage.start("5");

        initClick();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Banners stop and the subscription ends before binding is cleared, so no later event
        // reaches a subscriber with a null binding.
        binding.ADImage.stop();
        EventBus.getDefault().unregister(this);
        binding = null;
        super.onDestroyView();
    }

    private void initClick() {
        binding.Controller.setOnClickListener(view -> Controller());

        binding.ChannelLayout.setOnClickListener(view -> ChannelLayout());

        binding.Live.setOnClickListener(view -> Live());

        // The DJ image, program name and program time all lead to the radio page.
        binding.DJImage.setOnClickListener(view -> Radio());
        binding.ProgramName.setOnClickListener(view -> Radio());
        binding.ProgramTime.setOnClickListener(view -> Radio());

        binding.News.setOnClickListener(view -> News());

        binding.Video.setOnClickListener(view -> Video());

        binding.Star.setOnClickListener(view -> Star());

        binding.WeekHot.setOnClickListener(view -> WeekHot());

        binding.Rank.setOnClickListener(view -> Rank());

        binding.Gift.setOnClickListener(view -> Gift());

        binding.Song.setOnClickListener(view -> Song());

        binding.Program.setOnClickListener(view -> Program());
    }

    /**
     * True only when the launching intent carries a "HitFmAlarm" extra whose value is the string
     * "HitFmAlarm"; any missing intent, extras or key returns false.
     */
    private boolean isAlarm() {
        if (getActivity().getIntent() == null) return false;
        if (getActivity().getIntent().getExtras() == null) return false;
        if (!getActivity().getIntent().getExtras().containsKey("HitFmAlarm")) return false;
        return "HitFmAlarm".equals(getActivity().getIntent().getExtras().getString("HitFmAlarm"));
    }

    @Subscribe
    public void onEventMainThread(_9ChannelEvent event) {
        binding.Channel.setText(event.channel);
    }

    @Subscribe
    public void onEventMainThread(_9ProgramEvent event) {
        binding.ProgramName.setText(event.programName);
        // A TextView runs a marquee only while selected, so this starts scrolling a long program
        // name if its layout uses marquee ellipsizing.
        binding.ProgramName.setSelected(true);
        binding.ProgramTime.setText(event.programTime);
        // The program data comes once the radio knows its station, so the banners chosen by
        // station start again here.
        binding.ADImage.start("5");
    }

    @Subscribe
    public void onEventMainThread(_9DJImageEvent event) {
        // This is the Tools.OlisNumber class, written out in full because another OlisNumber is
        // imported.
        ImageTools.LoadCircleImage(binding.DJImage, event.url, com.jalridex.hitofm.Tools.OlisNumber.getScreenHeight(), false);
    }

    @Subscribe
    public void onEventMainThread(_9ControllerEvent event) {
        // isPlay true sets the play drawable and false the pause drawable, the same two drawables
        // onCreateView picks between.
        if (event.isPlay) {
            binding.Controller.setBackgroundResource(R.drawable._9_play);
        } else {
            binding.Controller.setBackgroundResource(R.drawable._9_pause);
        }
    }

    /**
     * Both overrides are empty, so this page changes no top bar and ignores onBack.
     */
    @Override
    public void setTopBar() {
    }

    @Override
    public void onBack() {
    }

    private void Controller() {
        // The icon is not changed here; it follows the _9ControllerEvent handled above.
        EventBus.getDefault().post(new _9ControllerClickEvent());
    }

    private void ChannelLayout() {
        // Settings opens a ChannelFragment built with false.
        MainActivity.goSetting(new ChannelFragment(false));
    }

    private void Live() {
        // Nothing happens until a radio page is on the stack.
        if (MainActivity.RadioStack.isEmpty()) return;

        if (((RadioFragment) MainActivity.RadioStack.getFirst()).hasLive) {
            EventBus.getDefault().post(new _9Event(MainActivity.Radio_Page));

            // After switching to the radio page, its live button is clicked only when it is not
            // already live, so a second tap does not toggle live off.
            if (!((RadioFragment) MainActivity.RadioStack.getFirst()).isLive)
                ((RadioFragment) MainActivity.RadioStack.getFirst()).player_live.performClick();

        } else {
            // Without live content a hint dialog is shown and the page stays as it is.
            new HintDialog("提醒", "目前尚無直播內容安排")
                    .show(getActivity().getSupportFragmentManager(), "_9HintDialog");
        }
    }

    /**
     * Radio_Page is also posted by Live.
     */
    private void Radio() {
        EventBus.getDefault().post(new _9Event(MainActivity.Radio_Page));
    }

    /**
     * Each button below posts one page constant; News posts EventsList_Page and Rank posts
     * MusicMain_Page.
     */
    private void News() {
        EventBus.getDefault().post(new _9Event(MainActivity.EventsList_Page));
    }

    private void Video() {
        EventBus.getDefault().post(new _9Event(MainActivity.Video_Page));
    }

    private void Star() {
        EventBus.getDefault().post(new _9Event(MainActivity.Star_Page));
    }

    private void WeekHot() {
        EventBus.getDefault().post(new _9Event(MainActivity.WeekHot_Page));
    }

    private void Rank() {
        EventBus.getDefault().post(new _9Event(MainActivity.MusicMain_Page));
    }

    private void Gift() {
        EventBus.getDefault().post(new _9Event(MainActivity.Gift_Page));
    }

    private void Song() {
        EventBus.getDefault().post(new _9Event(MainActivity.Song_Page));
    }

    private void Program() {
        EventBus.getDefault().post(new _9Event(MainActivity.ProgramList_Page));
    }
}

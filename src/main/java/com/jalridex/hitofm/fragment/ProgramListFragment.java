/*
 * Hosts a seven-page ViewPager of ProgramListPage, a row of day buttons with a selection circle
 * that slides along during drags, and a station drop-down behind a mask. The station index is read
 * from the "record" preferences in onCreate unless reset(boolean, int) set it first. It drives the
 * drop-down text colours and the top-bar button, and any change reloads the pages through the
 * adapter. The circle position is stored even while no view exists and is applied again on each
 * layout change. setTopBar fills the shared top bar, and onBack closes the drop-down before going
 * to the radio page.
 */
package com.jalridex.hitofm.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.Tools.GlobeTimeService;
import com.jalridex.hitofm.adapter.ProgramList_PageAdapter;
import com.jalridex.hitofm.databinding.ProgramlistLayoutBinding;
import com.jalridex.hitofm.page.ProgramListPage;
import com.jalridex.hitofm.service.Back;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 節目表(ring 的 ProgramList_Page)。七個分頁是本週一到週日，每頁是一個播出日 05:00 到隔天 05:00，
 * 上方日期鈕與選取圈跟著分頁移動。右上角的頻道鈕開關電台下拉選單，選了之後只換節目表的電台。
 */
public class ProgramListFragment extends OlisFragment {

    //右上角頻道鈕只放得下一個字
    private static final String[] CHANNEL_SHORT_NAMES = {"北", "中", "南", "宜", "花"};

    private ProgramlistLayoutBinding binding;
    private ProgramList_PageAdapter adapter;
    private Button[] days;
    private View[] channelLayouts;
    private TextView[] channelTexts;
    /**
     * channelLayouts, channelTexts and channelLines are parallel, index i being station i;
     * setChannelVisibility walks layouts and lines by the same index, so all three must keep the
     * same length.
     */
    private View[] channelLines;
    //選取圈目前對齊的分頁(滑動中帶小數)
    private float circlePosition = 0;

    /**
     * 節目表顯示的電台(0~4)，ProgramListPage 以 channel+1 查 station。
     */
    public int channel = 0;
    /**
     * Drop-down open flag; updated even with no view so callers can read it.
     */
    public boolean isShowChannel = false;
    /**
     * reset(boolean, int) 可能比 onCreate 早到，那時的電台不要被偏好設定蓋掉。
     */
    private boolean isChannelSet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached here, so getActivity is available.
        if (!isChannelSet)
            channel = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE).getInt("channel", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ProgramlistLayoutBinding.inflate(inflater, container, false);
        // setLayout hides the drop-down on every new view, so the flag is cleared to match.
        isShowChannel = false;

        getLayout();
        setLayout();
        setListener();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        adapter = null;
        super.onDestroyView();
    }

    private void getLayout() {
        days = new Button[]{binding.day1, binding.day2, binding.day3, binding.day4, binding.day5, binding.day6, binding.day7};
        channelLayouts = new View[]{binding.channel1Layout, binding.channel2Layout, binding.channel3Layout, binding.channel4Layout, binding.channel5Layout};
        channelTexts = new TextView[]{binding.channel1Text, binding.channel2Text, binding.channel3Text, binding.channel4Text, binding.channel5Text};
        channelLines = new View[]{binding.line1, binding.line2, binding.line3, binding.line4, binding.line5};
    }

    private void setLayout() {
        // Hidden in code whatever the layout file sets.
        setChannelVisibility(View.GONE);
        setChannelTextColor();

        // 七頁都保留，reset 才能逐頁更新
        adapter = new ProgramList_PageAdapter(getChildFragmentManager(), binding.programlistViewpager);
        binding.programlistViewpager.setAdapter(adapter);
        // A limit of 6 keeps all other pages alive around any current page.
        binding.programlistViewpager.setOffscreenPageLimit(6);

        final int today = getTodayPosition();
        // Jumps to today without animation.
        binding.programlistViewpager.setCurrentItem(today, false);
        setDaySelected(today);
        // Stored so the first layout pass places the circle under today before any scroll.
        circlePosition = today;
        // 日期鈕排好位置後(含第一次)，選取圈重新對齊
        binding.getRoot().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Widths are 0 before layout, so moveSelectCircle does nothing until this runs;
                // later size changes re-align it too.
                moveSelectCircle(circlePosition);
            }
        });
    }

    private void setListener() {
        for (int i = 0; i < days.length; i++) {
            final int position = i;
            days[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (binding != null)
                        binding.programlistViewpager.setCurrentItem(position, true);
                }
            });
        }

        binding.programlistViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position plus offset moves smoothly; halfway from page 2 to page 3 gives 2.5.
                moveSelectCircle(position + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Text colours change only when a page settles, while the circle follows the drag.
                setDaySelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        for (int i = 0; i < channelLayouts.length; i++) {
            final int selectChannel = i;
            channelLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectChannel(selectChannel);
                }
            });
        }

        binding.mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideChannel();
            }
        });
    }

    /**
     * 今天是本週第幾頁(週一 0 ~ 週日 6)，05:00 前算前一天。
     */
    private int getTodayPosition() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(GlobeTimeService.timeZone));
        // Hours before 05:00 belong to the previous broadcast day, so Monday 03:00 counts as
        // Sunday and gives 6.
        if (now.get(Calendar.HOUR_OF_DAY) < 5)
            now.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar.MONDAY(2) -> 0, Calendar.SUNDAY(1) -> 6
        return (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private void setDaySelected(int position) {
        if (binding == null) return;
        for (int i = 0; i < days.length; i++)
            days[i].setTextColor(i == position ? Color.WHITE : 0xAAFFFFFF);
    }

    /**
     * 選取圈移到第 position 個日期鈕下(可帶小數，跟著滑動)。
     */
    private void moveSelectCircle(float position) {
        // Saved before the binding check so the layout listener can apply it once a view exists.
        circlePosition = position;
        if (binding == null) return;
        int listWidth = binding.programlistDaylist.getWidth();
        if (listWidth == 0) return;
        // Assumes seven equal columns. Width 700 at left 0 and position 2 give dayWidth 100 and
        // centre 250; a 60 px circle with left 0 is shifted by 220.
        float dayWidth = listWidth / (float) days.length;
        float center = binding.programlistDaylist.getLeft() + dayWidth * (position + 0.5f);
        binding.selectCircle.setTranslationX(center - binding.selectCircle.getLayoutParams().width / 2f - binding.selectCircle.getLeft());
    }

    private void selectChannel(int selectChannel) {
        hideChannel();
        // Picking the station already shown only closes the drop-down, without a reload.
        if (channel != selectChannel)
            reset(true, selectChannel);
    }

    private void setChannelTextColor() {
        if (binding == null) return;
        for (int i = 0; i < channelTexts.length; i++)
            channelTexts[i].setTextColor(i == channel ? Color.RED : Color.WHITE);
    }

    /**
     * 只在節目表頁面顯示中時更新右上角頻道鈕。
     */
    private void setChannelButton() {
        // Uses the same selectedPosition minus 6 check as the other ring pages, so a hidden page
        // leaves the shared button alone.
        if (MainActivity.topbar_right_Channel != null && !MainActivity.isSetting
                && MainActivity.selectedPosition - 6 == MainActivity.ProgramList_Page)
            Back.rightToChannel(getChannelShortName());
    }

    private String getChannelShortName() {
        // An out-of-range channel gives an empty label instead of throwing.
        return channel >= 0 && channel < CHANNEL_SHORT_NAMES.length ? CHANNEL_SHORT_NAMES[channel] : "";
    }

    private void setChannelVisibility(int visibility) {
        binding.mask.setVisibility(visibility);
        for (int i = 0; i < channelLayouts.length; i++) {
            channelLayouts[i].setVisibility(visibility);
            channelLines[i].setVisibility(visibility);
        }
    }

    /**
     * 打開電台下拉選單(含遮罩)。
     */
    public void showChannel() {
        isShowChannel = true;
        if (binding == null) return;
        setChannelTextColor();
        setChannelVisibility(View.VISIBLE);
    }

    /**
     * 收起電台下拉選單(含遮罩)。
     */
    public void hideChannel() {
        isShowChannel = false;
        if (binding == null) return;
        setChannelVisibility(View.GONE);
    }

    /**
     * 重新整理七個分頁。isResetData 為 true 時從資料庫重讀節目(資料或電台變了)，
     * false 只重畫列表(例如節目收藏變了)。分頁還沒建立時不用做，建立時自己會讀資料。
     */
    public void reset(boolean isResetData) {
        // Before the adapter or its page list exists there is nothing to refresh.
        if (adapter == null || adapter.ProgramList_List == null) return;
        for (ProgramListPage page : adapter.ProgramList_List) {
            // If any page has not built its list adapter yet, no page is refreshed; each page
            // loads its own data once it is created.
            if (page.adapter == null) return;
        }
        adapter.reset(isResetData);
    }

    /**
     * 收聽的電台換了：節目表跟著換成該電台。
     */
    public void reset(boolean isResetData, int channel) {
        this.channel = channel;
        // Stops a later onCreate from replacing this station with the saved preference.
        isChannelSet = true;
        setChannelTextColor();
        // setChannelButton changes the top bar only while this page is shown.
        setChannelButton();
        reset(isResetData);
    }

    @Override
    public void setTopBar() {
        Back.leftTo9();
        Back.setTitle(false, "節目表", false, true);
        Back.rightToChannel(getChannelShortName());

        //GA
        MainActivity.getGATools().sendView("ProgramList");
    }

    @Override
    public void onBack() {
        hideChannel();
        // Closed first so the drop-down is not still open when this page comes back.
        MainActivity.goRadioPage();
    }
}

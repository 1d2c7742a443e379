/*
 * Lists videos of type 1 from the local SQLite Video table in a grid, newest first, and opens a
 * flip-animated detail page for a tapped item. Each initData call rebuilds the list with 15 more
 * rows than before and ends it with two placeholder entries. Scrolling to the bottom starts a
 * HitFMAPI fetch for older videos, until one fetch adds nothing. Opening a detail sets isDetail
 * and pushes a VideoDetailFragment onto VideoStack after the flip-out. The VideoBackEvent posted
 * when that detail is destroyed clears isDetail and flips this page back in.
 */
package com.jalridex.hitofm.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.ADImage;
import com.jalridex.hitofm.adapter.Video_GridAdapter;
import com.jalridex.hitofm.event.VideoBackEvent;
import com.jalridex.hitofm.service.Back;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoFragment extends OlisFragment {
    public Video_GridAdapter adapter;
    public ADImage ADimage;
    private GridView gridview;
    private View view;
    private boolean isDetail = false;
    /**
     * Row maps keyed by column name, followed by two placeholder entries; VideoDetailFragment
     * reads entries from it by position.
     */
    public LinkedList<Map<String,String>> mLinkedList = new LinkedList<>();
    /**
     * Number of rows to read on the next initData; it grows by 15 per call and is cut to the real
     * row count when the table runs out.
     */
    private int initLength = 0;
    /**
     * Set once a bottom fetch finishes without growing the list; after that, reaching the bottom
     * starts no more fetches.
     */
    private AtomicBoolean isOldest = new AtomicBoolean(false);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_layout, container, false);
        // onEventMainThread receives VideoBackEvent only while registered; onDestroy unregisters.
        EventBus.getDefault().register(this);
        isDetail = false;
        initData(false);
        getLayout(view);
        setLayout();
        setListener(view);
        backAnimation();
        return view;
    }

    /**
     * Rebuilds the list from scratch on each call rather than appending. For example, the first
     * call reads up to 15 rows: with 40 rows stored, that gives 15 items plus 2 placeholders, or
     * 17 entries, and the next call reads 30. With only 10 rows stored, initLength drops to 10 and
     * the list holds 12 entries.
     */
    public void initData(boolean onRefresh){
        mLinkedList.clear();
        initLength += 15;
        SQLiteTool tool = new SQLiteTool(MainActivity.context, false);
        ArrayList<String> group = new ArrayList<>();
        group.add("1");
        String sql = "select idx,u2_url,title,content,type,publish_time,image_url from Video where type = ? order by publish_time desc";

        Cursor cursor = tool.selectRawQuery(sql,group);

        for(int i=0 ; i<initLength; i++){
            if(cursor.moveToNext()) {
                Map<String, String> Video_Information_Map = new HashMap<>();
                Video_Information_Map.put("idx",cursor.getString(0));
                Video_Information_Map.put("u2_url", cursor.getString(1));
                Video_Information_Map.put("title", cursor.getString(2));
                Video_Information_Map.put("content", cursor.getString(3));
                Video_Information_Map.put("type", cursor.getString(4));
                Video_Information_Map.put("publish_time", cursor.getString(5));
                Video_Information_Map.put("image_url", cursor.getString(6));
                mLinkedList.add(Video_Information_Map);
            }else{
                initLength = mLinkedList.size();
                break;
            }
        }
        // two placeholder items at the end of the list
        Map<String, String> fakeItem = new HashMap<>();
        // The same map instance is added twice; its only key is "fake", so it has no idx and
        // goVideoDetail(String) never matches it.
        fakeItem.put("fake","");
        mLinkedList.add(fakeItem);
        mLinkedList.add(fakeItem);

        cursor.close();
        tool.close();
    }

    private void getLayout(View view){
        gridview = view.findViewById(R.id.gridview);
        ADimage = view.findViewById(R.id.ADimage);
    }

    private void setLayout(){
        gridview.setHorizontalSpacing(MainActivity.getPX(5));
        gridview.setVerticalSpacing(MainActivity.getPX(10));
        adapter = new Video_GridAdapter(getActivity());
        gridview.setAdapter(adapter);
    }

    // Refresh
    public void reset(){
        // Reads initLength + 15 rows, so each refresh also shows up to 15 more rows when the table
        // has them.
        initData(true);
        if(adapter != null)adapter.notifyDataSetChanged();
    }

    private void setListener(final View view){
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A detail opens only when nothing is stacked above this list in VideoStack, nor
                // is on its way there during the flip.
                if(MainActivity.VideoStack.size() == 1 && !isDetail)goVideoDetail(view, position);
            }
        });
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // True when the last item is visible, meaning the grid is scrolled to the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!isOldest.get()) {
                        // Count of real items, leaving out the two placeholders, used as the fetch
                        // offset.
                        final int start = mLinkedList.size() - 2;
                        new HitFMAPI.GetVideoTask(getActivity(), 1, start) {
                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // If the real-item count is still start when the task finishes,
                                // the fetch brought nothing new, and isOldest stops later fetches.
                                if (start == mLinkedList.size() - 2) {
                                    isOldest.set(true);
                                 }
                            }
                        }.execute();
                    }
                }
            }
        });
    }

    /**
     * Matches entries by their idx value and opens a detail at each match's list position; indexOf
     * returns the first entry equal by content.
     */
    public void goVideoDetail(String idx){
        for(Map<String, String> info:mLinkedList){
            if(idx.equals(info.get("idx"))){
                goVideoDetail(view, mLinkedList.indexOf(info));
            }
        }
    }

    private void goVideoDetail(View mainView, int position) {
        // Makes onBack leave navigation alone while a detail opened from this list is up.
        isDetail = true;
        Bundle b = new Bundle();
        b.putInt("position",position);
        VideoDetailFragment newFragment = new VideoDetailFragment();
        newFragment.setArguments(b);

        // 0 >>> 90
        AnimatorSet onDestroyAnimator = new AnimatorSet();
        // Flips the list out: scale to 0.6 and rotationY to 90 over 400 ms.
        onDestroyAnimator.playTogether(
                ObjectAnimator.ofFloat(mainView,"scaleX", 0.6f),
                ObjectAnimator.ofFloat(mainView,"scaleY", 0.6f),
                ObjectAnimator.ofFloat(mainView,"rotationY", 90f));
        onDestroyAnimator.setDuration(400);
        onDestroyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                MainActivity.hideMenu_ring();
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // The detail is pushed and added only once the flip-out has ended.
                MainActivity.VideoStack.add(newFragment);
                MainActivity.addFragment(R.id.VideoContent, newFragment, "MV影音");
            }
        });
        onDestroyAnimator.start();
    }
    // 90 >>> 0
    public void backAnimation(){
        if(view != null) {
            AnimatorSet onCreateAnimator = new AnimatorSet();
            onCreateAnimator.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1f),
                    ObjectAnimator.ofFloat(view, "rotationY", 90f, 0f));
            onCreateAnimator.setInterpolator(new OvershootInterpolator());
            onCreateAnimator.setDuration(400);
            onCreateAnimator.start();
        }
    }
    @Override
    public void setTopBar(){
        Back.leftTo9();
        Back.setTitle(false,"活動影音",false,true);
        MainActivity.getGATools().sendView("VideoList");
        // ADimage is null until getLayout has run in onCreateView.
        if(ADimage!=null)ADimage.start("3");
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        ADimage.stop();
        super.onDestroy();
    }
    @Override
    public void onBack(){
        // While a detail is open, the back action belongs to VideoDetailFragment.onBack; otherwise
        // it goes to the radio page.
        if(!isDetail) MainActivity.goRadioPage();
    }

    @Subscribe
    public void onEventMainThread(VideoBackEvent event) {
        isDetail = false;
        backAnimation();
    }
}

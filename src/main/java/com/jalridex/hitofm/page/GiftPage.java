/*
 * Shows the coupons of one category in a grid, read from the local coupon table and limited to
 * those whose begin and end times enclose the current global time. onCreateView registers with
 * EventBus, binds the views, attaches the grid adapter to mLinkedList, loads the rows and then
 * installs the click listener. getLayout must run before initData, because initData touches the
 * empty image and the grid. A tap flips GiftFragment.view away and, once the animation ends,
 * pushes a GiftDetailFragment onto MainActivity.GiftStack. A GiftBackEvent flips the view back and
 * scrolls the grid, and reset reloads the rows and rebinds an open detail pager to them.
 */
package com.jalridex.hitofm.page;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.GlobeTimeService;
import com.jalridex.hitofm.adapter.GiftDetail_PageAdapter;
import com.jalridex.hitofm.adapter.Gift_GridAdapter;
import com.jalridex.hitofm.event.GiftBackEvent;
import com.jalridex.hitofm.fragment.GiftDetailFragment;
import com.jalridex.hitofm.fragment.GiftFragment;
import com.jalridex.hitofm.fragment.OlisFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GiftPage extends OlisFragment {
    /**
     * Refilled in place by initData and handed by reference to the grid adapter and to each
     * GiftDetailFragment, so they all see the same rows; after a load it ends with two filler maps
     * keyed "fake".
     */
    public LinkedList<Map<String,String>> mLinkedList = new LinkedList<>();

    /**
     * Category index from the arguments; 0, 1 and 2 select coupon types "1", "2" and "3" in
     * initData and pick the back-stack label in getBackString.
     */
    private int position;
    /** Set from a tap until the leave animation ends. */
    private boolean isLeaving;
    private GridView gridview;
    private ImageView empty;

    public static GiftPage newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);

        GiftPage fragment = new GiftPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the field keeps its default 0, so the page shows type "1".
        if (getArguments() != null)
            position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_page,container,false);

        // EventBus throws when an object registers twice, and onCreateView can run again on the
        // same instance while onDestroy unregisters only once, hence the check.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        getLayout(view);
        setLayout();
        initData();
        setListener();

        return view;
    }

    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @SuppressLint("Range")
    private void initData(){
        mLinkedList.clear();

        // The same time string fills both time placeholders, as the upper bound for begin_time and
        // the lower bound for end_time, so only coupons running now match.
        String now = GlobeTimeService.getGlobalTime(-1);
        SQLiteTool sqLiteTool = new SQLiteTool(MainActivity.context,false);

        Cursor cursor;
        ArrayList<String> Get = new ArrayList<>();
        // Arguments must follow the placeholder order: the type first, then the two copies of now.
        switch (position){
            case 0:
                Get.add("1");
                break;
            case 1:
                Get.add("2");
                break;
            case 2:
                Get.add("3");
                break;
        }
        Get.add(now);
        Get.add(now);
        // limit is bracketed because it is an SQL keyword; rows with the newest begin_time come
        // first.
        cursor = sqLiteTool.selectRawQuery("select idx,type,title,content,[limit],remain,create_time,begin_time,end_time,image_name,coupon_name,cd,nextTime,isSubmitInfo,hit,hit_idx from coupon where type = ? and begin_time <= ? and end_time >= ? order by begin_time desc",Get);
        while (cursor.moveToNext()){
            Map<String,String> item = new HashMap<>();
            item.put("idx",cursor.getString(cursor.getColumnIndex("idx")));
            item.put("type",cursor.getString(cursor.getColumnIndex("type")));
            item.put("title",cursor.getString(cursor.getColumnIndex("title")));
            item.put("content",cursor.getString(cursor.getColumnIndex("content")));
            item.put("limit",cursor.getString(cursor.getColumnIndex("limit")));
            item.put("remain",cursor.getString(cursor.getColumnIndex("remain")));
            item.put("create_time",cursor.getString(cursor.getColumnIndex("create_time")));
            item.put("begin_time",cursor.getString(cursor.getColumnIndex("begin_time")));
            item.put("end_time",cursor.getString(cursor.getColumnIndex("end_time")));
            item.put("image_name",cursor.getString(cursor.getColumnIndex("image_name")));
            item.put("coupon_name",cursor.getString(cursor.getColumnIndex("coupon_name")));
            item.put("cd",cursor.getString(cursor.getColumnIndex("cd")));
            item.put("nextTime",cursor.getString(cursor.getColumnIndex("nextTime")));
            item.put("isSubmitInfo",cursor.getString(cursor.getColumnIndex("isSubmitInfo")));
            item.put("hit",cursor.getString(cursor.getColumnIndex("hit")));
            item.put("hit_idx",cursor.getString(cursor.getColumnIndex("hit_idx")));
            mLinkedList.add(item);
        }
        // Visibility is decided before the filler items are appended, since afterwards the list is
        // never empty.
        if(mLinkedList.isEmpty())
            empty.setVisibility(View.VISIBLE);
        else
            empty.setVisibility(View.GONE);

        //尾端補兩個空item
        Map<String, String> item = new HashMap<>();
        // One map object is added twice, so both filler slots share it.
        item.put("fake","");
        mLinkedList.add(item);
        mLinkedList.add(item);

        cursor.close();
        sqLiteTool.close();

        // setLayout has already attached the adapter before the first load, so this also fires
        // then; on reset it redraws the refilled list.
        if(gridview.getAdapter()!=null)
            ((Gift_GridAdapter)gridview.getAdapter()).notifyDataSetChanged();
    }

    private void getLayout(View v){
        gridview = v.findViewById(R.id.gridview);
        empty = v.findViewById(R.id.empty);
    }

    private void setLayout(){
        empty.setPadding(0,0,0,MainActivity.getPX(200));
        empty.getLayoutParams().width = MainActivity.getPX(198);
        empty.getLayoutParams().height = MainActivity.getPX(408);

        gridview.setHorizontalSpacing(MainActivity.getPX(5));
        gridview.setVerticalSpacing(MainActivity.getPX(10));
        gridview.setAdapter(new Gift_GridAdapter(getActivity(),mLinkedList));
    }

    private void setListener(){
        // Inside the listener, position is the tapped grid index and shadows the category field.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A detail opens only while GiftStack holds the root alone, that is, while no
                // detail is already on top or on its way there.
                if(MainActivity.GiftStack.size() == 1 && !isLeaving)
                    goGiftDetail(position);
            }
        });
    }

    /**
     * isLeaving is raised first so taps during the 400 ms animation are ignored. The view shrinks
     * to 0.6 and turns 90 degrees about Y, leaving it edge-on, and only when that ends is the
     * detail added to GiftStack and shown under getBackString's label. isAdded skips the push if
     * this page has left its activity meanwhile, while isLeaving is cleared either way so the grid
     * takes taps again.
     */
    public void goGiftDetail(int _position){
        isLeaving = true;
        GiftDetailFragment fragment = new GiftDetailFragment();
        fragment.position = _position;
        fragment.mLinkedList = mLinkedList;

        AnimatorSet leaveSet = new AnimatorSet();
        leaveSet.playTogether(ObjectAnimator.ofFloat(GiftFragment.view, "scaleX", 0.6F),
                ObjectAnimator.ofFloat(GiftFragment.view, "scaleY", 0.6F),
                ObjectAnimator.ofFloat(GiftFragment.view, "rotationY", 90));
        leaveSet.setDuration(400);
        leaveSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isLeaving = false;
                if(isAdded()){
                    MainActivity.GiftStack.add(fragment);
                    MainActivity.addFragment(R.id.GiftContent, fragment,getBackString());
                }
            }
        });
        leaveSet.start();
    }

    /**
     * Runs for each posted GiftBackEvent while registered and replays the return animation for the
     * event's position.
     */
    @Subscribe
    public void onEventMainThread(GiftBackEvent event) {
        backAnimation(event.position);
    }

    /**
     * Undoes goGiftDetail's animation: scale returns to 1 and rotationY runs from 90 to 0, with an
     * overshoot interpolator so the view swings slightly past flat before settling. The view and
     * the grid are null-checked separately, and the grid is then scrolled to the index carried by
     * the event.
     */
    private void backAnimation(int _position){
        if(GiftFragment.view != null){
            AnimatorSet enterSet = new AnimatorSet();
            enterSet.playTogether(ObjectAnimator.ofFloat(GiftFragment.view, "scaleX", 1),
                    ObjectAnimator.ofFloat(GiftFragment.view, "scaleY", 1),
                    ObjectAnimator.ofFloat(GiftFragment.view, "rotationY", 90,0));
            enterSet.setInterpolator(new OvershootInterpolator());
            enterSet.setDuration(400);
            enterSet.start();
        }

        if(gridview != null)
            gridview.setSelection(_position);
    }

    /**
     * After reloading, the open detail is refreshed only if the GiftFragment at the bottom of
     * GiftStack has this page's category selected and the top entry is a GiftDetailFragment.
     * setAdapter puts a ViewPager back on its first page, so the current index is read first and
     * restored without animation; a detail on item 3 stays on item 3 with the new rows. An open
     * album dialog gets the row at that index.
     */
    public void reset(){
        initData();

        if(((GiftFragment)MainActivity.GiftStack.getFirst()).selectPosition == position && MainActivity.GiftStack.size()>1
                && MainActivity.GiftStack.getLast() instanceof GiftDetailFragment)
        {
            GiftDetailFragment detailFragment = (GiftDetailFragment)MainActivity.GiftStack.getLast();

            if(detailFragment.gift_viewpager !=null){
                int idx = detailFragment.gift_viewpager.getCurrentItem();
                detailFragment.mLinkedList = mLinkedList;
                detailFragment.gift_viewpager.setAdapter(new GiftDetail_PageAdapter(detailFragment.getChildFragmentManager(),detailFragment.gift_viewpager,detailFragment.mLinkedList));
                detailFragment.gift_viewpager.setCurrentItem(idx,false);
                if(detailFragment.giftAlbum_Dialog!=null)
                    detailFragment.giftAlbum_Dialog.item = mLinkedList.get(idx);
            }
        }

        if(gridview.getAdapter()!=null)
            ((Gift_GridAdapter)gridview.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void setTopBar(){

    }

    @Override
    public void onBack(){

    }

    /**
     * Returns the back-stack name used when the detail is added; any position outside 0 to 2 falls
     * back to the first label.
     */
    private String getBackString(){
        switch (position){
            case 0:
                return "好吃優惠";
            case 1:
                return "好玩優惠";
            case 2:
                return "好Buy家優惠";
        }

        return "好吃優惠";
    }
}

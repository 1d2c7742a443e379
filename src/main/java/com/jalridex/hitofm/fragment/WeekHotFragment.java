/*
 * Loads the TopNews list from the GetTopNews endpoint into a pull-to-refresh list and routes a
 * tapped row by its type. Coupon, news and video items open through MainActivity, url items open a
 * web page, and "default" items open WeekHotDetailFragment. For that last case the list flips out
 * first, then the detail is pushed onto MainActivity.WeekHotStack and added into WeekHotContent.
 * When the detail is destroyed it calls backAnimation here to flip the list back in. The load runs
 * once at view creation and again on each pull.
 */
package com.jalridex.hitofm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.Model.TopNews;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.Refresh_ListView;
import com.jalridex.hitofm.adapter.WeekHot_ListAdapter;
import com.jalridex.hitofm.service.Back;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.tp6gl4cj86.android_http_tool.HttpTool;
import tw.com.tp6gl4cj86.android_http_tool.Listener.HttpListenerAdapter;
import tw.com.tp6gl4cj86.java_tool.Tool.IntentTool;
import tw.com.tp6gl4cj86.java_tool.Tool.JsonTool;

public class WeekHotFragment extends OlisFragment {
    private View view;

    /**
     * Holds the rows; each successful load replaces its contents through refresh.
     */
    public WeekHot_ListAdapter adapter;

    private Refresh_ListView listview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.eventslist_layout, container, false);
        getLayout();
        setLayout();
        // The first load starts after setLayout so the adapter and the refresh list exist when the
        // response arrives.
        ListOnRefresh();
        return view;
    }

    private void getLayout() {
        listview = (Refresh_ListView) view.findViewById(R.id.listview);
    }

    private void setLayout() {

        // A 200-pixel empty footer below the last row; it is the only extra view, and no header is
        // added.
        View listView_footer = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        listView_footer.setLayoutParams(params);
        // The height is set after the params are attached, overriding WRAP_CONTENT with a fixed
        // 200 pixels.
        listView_footer.getLayoutParams().height = MainActivity.getPX(200);
        listview.addFooterView(listView_footer);

        adapter = new WeekHot_ListAdapter(getActivity());
        listview.setAdapter(adapter);
        listview.setDividerHeight(MainActivity.getPX(4));

        listview.setRefreshListener(new Refresh_ListView.OnRefreshListener() {
            @Override
            public void onRefresh(Refresh_ListView l) {
                ListOnRefresh();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the rows are the footers, which open nothing.
                if (adapter != null && position < adapter.getCount()) {
                    // With no headers, the position indexes the adapter directly.
                    TopNews topNews = (TopNews) adapter.getItem(position);
                    // The station label adds 1 to getChannel, so channel 0 is reported as "station
                    // : 1".
                    MainActivity.getGATools().sendEvent("TopNews_click", topNews.idx + ", " + topNews.title, "station : " + (MainActivity.mRadioService.getChannel()+1));
                    // A type matching no case does nothing; a null type throws
                    // NullPointerException, as any switch on a String does.
                    switch (topNews.type){
                        case "coupon":
                            ((MainActivity) getActivity()).goToCoupon(topNews.target_idx);
                            break;
                        case "news":
                            ((MainActivity) getActivity()).goToNews(topNews.target_idx);
                            break;
                        case "video":
                            ((MainActivity) getActivity()).goToVideo(topNews.target_idx);
                            break;
                        case "url":
                            IntentTool.intentToWeb(getActivity(), topNews.target_url);
                            break;
                        case "default":
                            go9Detail(topNews);
                            break;
                    }

                }
            }
        });
    }

    /**
     * The list shrinks to 0.6 and turns edge-on to 90 degrees; the detail is added only after
     * that, and its own turn from -90 to 0 continues the same rotation.
     */
    private void go9Detail(TopNews mTopNews){

        WeekHotDetailFragment fragment = WeekHotDetailFragment.newInstance(mTopNews);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.6f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.6f),
                ObjectAnimator.ofFloat(view, "rotationY", 90)
        );

        animatorSet.setDuration(400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the list is detached during the animation, nothing is pushed or added.
                if (isAdded()){
                    // Pushed before it is added: the detail's onBack pops it with getLast, and its
                    // onDestroy expects this list as the stack's first entry.
                    MainActivity.WeekHotStack.add(fragment);
                    MainActivity.addFragment(R.id.WeekHotContent, fragment, WeekHotDetailFragment.class.getName());
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Turns the list from 90 back to 0 degrees and scales it back to 1 with an overshoot over 400
     * ms; does nothing if the view was never created.
     */
    public void backAnimation(){

        if (view != null){
            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1),
                    ObjectAnimator.ofFloat(view, "scaleY", 1),
                    ObjectAnimator.ofFloat(view, "rotationY", 90, 0)
            );

            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(400);
            animatorSet.start();
        }
    }

    private void ListOnRefresh() {
        Map<String, String> data = new HashMap<>();
        // Posts an empty parameter map; every result arrives on the listener below.
        HttpTool.post(getActivity(), HitFMAPI.GetTopNews, data, new HttpListenerAdapter() {
            @Override
            public void onSuccess(JSONObject response, String rawResponse) {
                super.onSuccess(response, rawResponse);

                // Rows are parsed only when JsonTool.isJsonCode500 accepts the response; otherwise
                // the adapter keeps its old rows.
                if (JsonTool.isJsonCode500(response)) {
                    JSONArray mJSONArray = response.optJSONArray("data");

                    Gson gson = new Gson();
                    ArrayList<TopNews> list = new ArrayList<>();
                    for (int i = 0; i < mJSONArray.length(); i++) {
                        // Each JSON object is turned back into text and parsed by Gson into a
                        // TopNews, keeping the server's order.
                        list.add(gson.fromJson(String.valueOf(mJSONArray.optJSONObject(i)), TopNews.class));
                    }

                    if (adapter != null)
                        adapter.refresh(list);
                }

                // The refresh indicator is finished on every success callback, whether or not the
                // rows were replaced.
                if (listview != null) {
                    listview.finishRefreshing();
                    listview.setOldest();
                }

            }
        });
    }

    @Override
    public void setTopBar() {
        // Reports the "Topnews" screen view and sets the bar with the same title text the detail
        // page uses for its back button.
        MainActivity.getGATools().sendView("Topnews");

        Back.leftTo9();
        Back.setTitle(false,"本週熱門",false,true);
        Back.rightToSetting();
    }

    @Override
    public void onBack() {
        // Back from the list returns to the radio page instead of popping a stack.
        MainActivity.goRadioPage();
    }

}

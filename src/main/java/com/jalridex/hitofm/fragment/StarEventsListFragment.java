package com.jalridex.hitofm.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.adapter.EventsList_ListAdapter;
import com.jalridex.hitofm.databinding.StarEventslistPageBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Page 1 of StarFragment: the news starred in NewsLike, in the order they were starred. Tapping
 * an item turns the favourites page to a StarEventsDetailFragment pushed onto StarStack.
 */
public class StarEventsListFragment extends Fragment {
    private StarEventslistPageBinding binding;

    public EventsList_ListAdapter adapter;
    /**
     * Public because the starred detail pages read this list directly. initData clears and refills
     * it in place.
     */
    public LinkedList<Map<String, String>> mLinkedList = new LinkedList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = StarEventslistPageBinding.inflate(inflater, container, false);

        initData();
        setLayout();
        setListener();
        checkEmpty();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    /**
     * Same columns and keys as EventsListFragment.initData; only enabled news are kept.
     */
    private void initData() {
        mLinkedList.clear();

        SQLiteTool SQLiteTool = new SQLiteTool(MainActivity.context, false);
        String SQL = "select News.idx,News.type,News.title,News.content,News.start_time,News.publish_time,News.enable,News.image_s_url from News " +
                "inner join NewsLike on NewsLike.nidx = News.idx group by News.idx order by min(NewsLike.idx)";
        ArrayList<String> arrayList = new ArrayList<String>();
        Cursor cursor = SQLiteTool.selectRawQuery(SQL, arrayList);
        while (cursor.moveToNext()) {
            if ("1".equals(cursor.getString(6))) {  //只保留啟用的項目
                Map<String, String> map = new HashMap<String, String>();
                map.put("nidx", cursor.getString(0));
                map.put("type", cursor.getString(1));
                map.put("title", cursor.getString(2));
                map.put("content", cursor.getString(3));
                map.put("start_time", cursor.getString(4));
                map.put("publish_time", cursor.getString(5));
                map.put("enable", cursor.getString(6));
                map.put("image_s_url", cursor.getString(7));
                mLinkedList.add(map);
            }
        }
        cursor.close();
        SQLiteTool.close();
    }

    private void setLayout() {
        View vFoot = new View(getActivity());
        vFoot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        vFoot.getLayoutParams().height = MainActivity.getPX(200);
        binding.listview.addFooterView(vFoot);

        adapter = new EventsList_ListAdapter(getActivity(), true, mLinkedList, R.layout.eventslist_item, null, null);
        binding.listview.setAdapter(adapter);
        binding.listview.setPadding(MainActivity.getPX(20), 0, MainActivity.getPX(20), 0);
        binding.listview.setDividerHeight(MainActivity.getPX(10));

        // The list is local only: no pull-to-refresh and no load-more footer.
        binding.listview.setRefresh(false);
        binding.listview.setOldest();
    }

    private void setListener() {
        binding.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps count only while the favourites page is the only stack entry and the
                // position is a data row, not the footer.
                if (MainActivity.StarStack.size() == 1 && position < mLinkedList.size()) {
                    goEventsDetail(position);
                }
            }
        });
    }

    /**
     * The whole favourites page turns away over 400 ms; StarFragment turns it back on the
     * StarBackEvent posted when the detail is destroyed.
     */
    private void goEventsDetail(int position) {
        final StarEventsDetailFragment fragment = StarEventsDetailFragment.newInstance(position);

        View pageView = getParentFragment() != null ? getParentFragment().getView() : getView();

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(pageView, "scaleX", 0.6f),
                ObjectAnimator.ofFloat(pageView, "scaleY", 0.6f),
                ObjectAnimator.ofFloat(pageView, "rotationY", 90)
        );
        set.setDuration(400);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded()) {
                    MainActivity.StarStack.add(fragment);
                    MainActivity.addFragment(R.id.StarContent, fragment);
                }
            }
        });
        set.start();
    }

    private void checkEmpty() {
        if (binding != null)
            binding.empty.setVisibility(mLinkedList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the starred news, called by StarFragment.reset(false) after a like or dislike.
     */
    public void reset() {
        initData();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        checkEmpty();
    }
}

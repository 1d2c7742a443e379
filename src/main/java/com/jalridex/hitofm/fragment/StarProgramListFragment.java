package com.jalridex.hitofm.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.adapter.StarProgramList_ListAdapter;
import com.jalridex.hitofm.databinding.StarProgramlistLayoutBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Page 0 of StarFragment: the programs starred in ProgramLike, in the order they were starred.
 * Each row shows one airing of the program, preferably on the current channel's station.
 */
public class StarProgramListFragment extends Fragment {
    private StarProgramlistLayoutBinding binding;

    private LinkedList<Map<String, String>> mLinkedList = new LinkedList<>();
    public StarProgramList_ListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = StarProgramlistLayoutBinding.inflate(inflater, container, false);

        initData();
        setLayout();
        checkEmpty();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    /**
     * Builds the rows with the keys StarProgramList_ListAdapter reads (the same ones ProgramListPage
     * builds): pidx, Program_name, begin_time, end_time, DJ_idx/DJ_name/image_url and, for a second
     * DJ, DJ_idx2/DJ_name2/image_url2. A program with no ProgramItem is left out.
     */
    private void initData() {
        mLinkedList.clear();

        String station = MainActivity.context.getSharedPreferences("record", Context.MODE_PRIVATE).getInt("channel", 0) + 1 + "";

        SQLiteTool sqLiteTool = new SQLiteTool(MainActivity.context, false);
        ArrayList<String> Get = new ArrayList<>();

        Cursor pCursor = sqLiteTool.selectRawQuery("select Program.idx,Program.name,Program.DJidx from Program " +
                "inner join ProgramLike on ProgramLike.pidx = Program.idx group by Program.idx order by min(ProgramLike.idx)", Get);

        while (pCursor.moveToNext()) {
            String pidx = pCursor.getString(0);

            // The current station first; items starting at 00:00 (the second half of a program
            // split at midnight) last, then the earliest.
            Get.clear();
            Get.add(pidx);
            Get.add(station);
            Cursor iCursor = sqLiteTool.selectRawQuery("select begin_time,end_time,DJidx,station from ProgramItem where pidx = ? " +
                    "order by (station = ?) desc, (begin_time like '% 00:00:00') asc, begin_time asc limit 1", Get);
            if (!iCursor.moveToNext()) {
                iCursor.close();
                continue;
            }

            Map<String, String> item = new HashMap<>();
            item.put("pidx", pidx);
            item.put("Program_name", pCursor.getString(1));
            item.put("begin_time", iCursor.getString(0));
            item.put("end_time", iCursor.getString(1));
            String DJidx = iCursor.getString(2) != null ? iCursor.getString(2) : pCursor.getString(2);
            String itemStation = iCursor.getString(3);
            iCursor.close();

            // A program running past midnight continues in the item starting at this end_time.
            if (item.get("end_time").endsWith(" 00:00:00")) {
                Get.clear();
                Get.add(pidx);
                Get.add(itemStation);
                Get.add(item.get("end_time"));
                Cursor nextCursor = sqLiteTool.selectRawQuery("select end_time from ProgramItem where pidx = ? and station = ? and begin_time = ?", Get);
                if (nextCursor.moveToNext())
                    item.put("end_time", nextCursor.getString(0));
                nextCursor.close();
            }

            // Only the first two DJs are shown.
            if (DJidx != null) {
                String[] DJs = DJidx.split(",");
                putDJ(sqLiteTool, item, DJs[0], "");
                if (DJs.length > 1)
                    putDJ(sqLiteTool, item, DJs[1], "2");
            }

            mLinkedList.add(item);
        }
        pCursor.close();
        sqLiteTool.close();
    }

    private void putDJ(SQLiteTool sqLiteTool, Map<String, String> item, String DJidx, String suffix) {
        ArrayList<String> Get = new ArrayList<>();
        Get.add(DJidx.trim());
        Cursor djCursor = sqLiteTool.selectRawQuery("select idx,name,image_url from DJ where idx = ?", Get);
        if (djCursor.moveToNext()) {
            item.put("DJ_idx" + suffix, djCursor.getString(0));
            item.put("DJ_name" + suffix, djCursor.getString(1));
            item.put("image_url" + suffix, djCursor.getString(2));
        }
        djCursor.close();
    }

    private void setLayout() {
        View vFoot = new View(getActivity());
        vFoot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        vFoot.getLayoutParams().height = MainActivity.getPX(200);
        binding.listview.addFooterView(vFoot);

        adapter = new StarProgramList_ListAdapter(getActivity(), mLinkedList, R.layout.star_programlist_item, null, null);
        binding.listview.setAdapter(adapter);
        // Each row draws its own line.
        binding.listview.setDividerHeight(0);
    }

    private void checkEmpty() {
        if (binding != null)
            binding.empty.setVisibility(mLinkedList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the starred programs, called by StarFragment.reset(true) after a like or dislike.
     */
    public void reset() {
        initData();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        checkEmpty();
    }
}

/*
 * Builds one broadcast day's schedule for a station: program slots overlapping the span from Date
 * 05:00:00 to nextDate 05:00:00, for the channel picked in the ProgramListFragment at the bottom
 * of MainActivity.ProgramListStack. Each slot is joined with its program and up to two DJs, and
 * consecutive slots of the same program are merged. The list is then scrolled to the one airing
 * now. onCreateView loads data before binding views, and initData is public so a caller can reload
 * and then notify the public adapter.
 */
package com.jalridex.hitofm.page;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.GlobeTimeService;
import com.jalridex.hitofm.adapter.ProgramList_ListAdapter;
import com.jalridex.hitofm.fragment.ProgramListFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ProgramListPage extends Fragment {
    private LinkedList<Map<String,String>> mLinkedList = new LinkedList<>();

    /**
     * Date parts from the arguments; initData appends " 05:00:00" to each to form the window's
     * start and end.
     */
    private String Date,nextDate;

    private ListView listview;
    public ProgramList_ListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Date = getArguments().getString("Date");
            nextDate = getArguments().getString("nextDate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.programlist_page,container,false);

        initData();
        getLayout(view);
        setLayout();
        setListener();
        ScrollToNowProgram();

        return view;
    }

    @SuppressLint("Range")
    public void initData(){
        mLinkedList.clear();

        SQLiteTool sqLiteTool = new SQLiteTool(MainActivity.context,false);

        ArrayList<String> Get = new ArrayList<>();
        // Arguments follow the placeholders: three end-bound copies, three start-bound copies,
        // then the station. A slot is kept if it ends before the end bound or runs across it, and
        // starts at or after the start bound or runs across it. On Date, a slot from 04:00 to
        // 06:00 crosses the start and is kept, while one from 04:00 to 05:00 is dropped because
        // its end is not after 05:00; a slot starting exactly at nextDate 05:00 is also dropped.
        Get.add(nextDate + " 05:00:00");
        Get.add(nextDate + " 05:00:00");
        Get.add(nextDate + " 05:00:00");
        Get.add(Date + " 05:00:00");
        Get.add(Date + " 05:00:00");
        Get.add(Date + " 05:00:00");
        // The addition happens before the string conversion, so channel 2 becomes station "3".
        Get.add(((ProgramListFragment)MainActivity.ProgramListStack.getFirst()).channel+1+"");

        Cursor pCursor = sqLiteTool.selectRawQuery("select ProgramItem.idx,Program.idx,Program.name,ProgramItem.begin_time,ProgramItem.end_time,ProgramItem.DJidx from ProgramItem "+
                "inner join Program on ProgramItem.pidx = Program.idx where ((ProgramItem.end_time < ? or (ProgramItem.begin_time < ? and ProgramItem.end_time >= ?)) and (ProgramItem.begin_time >= ? or (ProgramItem.begin_time <= ? and ProgramItem.end_time > ?))) and station = "+
                "?" +"order by ProgramItem.begin_time",Get);

        while (pCursor.moveToNext()){
            Map<String, String> item = new HashMap<>();
            // 兩個 idx 欄位同名，Program.idx 以位置讀取
            item.put("pidx",pCursor.getString(1));
            item.put("Program_name",pCursor.getString(pCursor.getColumnIndex("name")));
            item.put("begin_time",pCursor.getString(pCursor.getColumnIndex("begin_time")));
            item.put("end_time",pCursor.getString(pCursor.getColumnIndex("end_time")));

            // DJidx holds comma-separated DJ ids and only the first two are looked up; for "7,12",
            // DJ 7 fills DJ_idx, DJ_name and image_url, and DJ 12 fills the keys ending in 2. An
            // id with no DJ row leaves its keys unset.
            String [] DJs = pCursor.getString(pCursor.getColumnIndex("DJidx")).split(",");

            // The slot query's cursor is already open, so the argument list is reused for the DJ
            // lookup.
            Get.clear();
            Get.add(DJs[0]);
            Cursor djCursor = sqLiteTool.selectRawQuery("select idx,name,image_url from DJ where idx = ?",Get);
            // Only the first matching DJ row is read.
            while (djCursor.moveToNext()){
                item.put("DJ_idx",djCursor.getString(djCursor.getColumnIndex("idx")));
                item.put("DJ_name",djCursor.getString(djCursor.getColumnIndex("name")));
                item.put("image_url",djCursor.getString(djCursor.getColumnIndex("image_url")));
                break;
            }
            djCursor.close();

            if(DJs.length > 1){
                Get.clear();
                Get.add(DJs[1]);
                Cursor djCursor2 = sqLiteTool.selectRawQuery("select idx,name,image_url from DJ where idx = ?",Get);
                while (djCursor2.moveToNext()){
                    item.put("DJ_idx2",djCursor2.getString(djCursor2.getColumnIndex("idx")));
                    item.put("DJ_name2",djCursor2.getString(djCursor2.getColumnIndex("name")));
                    item.put("image_url2",djCursor2.getString(djCursor2.getColumnIndex("image_url")));
                    break;
                }
                djCursor2.close();
            }

            mLinkedList.add(item);
        }

        pCursor.close();
        sqLiteTool.close();

        // Merging runs once, after every slot has been read, because it compares neighbours in
        // begin_time order.
        checkRepeatProgram();
    }

    /**
     * Collapses consecutive slots with equal pidx: the earlier slot takes the later slot's
     * end_time, the later one is removed, and i steps back so the same slot is compared with its
     * new neighbour. For example, A 06-07, A 07-08 and A 08-09 become one A 06-09, keeping the
     * first slot's DJ keys.
     */
    private void checkRepeatProgram(){
        if(mLinkedList != null)
            for(int i=0;i<mLinkedList.size()-1;i++){
                if(mLinkedList.get(i).get("pidx").equals(mLinkedList.get(i+1).get("pidx"))){
                    mLinkedList.get(i).put("end_time",mLinkedList.get(i+1).get("end_time"));
                    mLinkedList.remove(i + 1);
                    i -= 1;
                }
            }
    }

    private void getLayout(View v){
        listview = v.findViewById(R.id.listview);
    }

    private void setLayout(){
        // A blank footer gives getPX(200) of space below the last slot.
        View p = new View(getActivity());
        p.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        p.getLayoutParams().height = MainActivity.getPX(200);
        listview.addFooterView(p);
        adapter = new ProgramList_ListAdapter(getActivity(),mLinkedList,R.layout.programlist_item, null, null );
        listview.setAdapter(adapter);
        listview.setPadding(MainActivity.getPX(50),0,MainActivity.getPX(50),0);
    }

    private void setListener(){
        // Hides the channel panel on any touch; returning false lets the list still scroll.
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(((ProgramListFragment)MainActivity.ProgramListStack.getFirst()).isShowChannel){
                    ((ProgramListFragment)MainActivity.ProgramListStack.getFirst()).hideChannel();
                }
                return false;
            }
        });
    }

    /**
     * Selects the first slot whose begin and end strictly enclose the current global time, using
     * the merged end_time. At an exact boundary that slot does not match, and with no match the
     * selection is left unchanged.
     */
    private void ScrollToNowProgram(){
        Date now = GlobeTimeService.getGlobalTimeDate(-1);

        for(Map<String,String> item : mLinkedList){
            Date beginTime = GlobeTimeService.getGlobalTimeDate(item.get("begin_time"));
            Date endTime = GlobeTimeService.getGlobalTimeDate(item.get("end_time"));

            if (now.after(beginTime) && now.before(endTime) ){
                listview.setSelection(mLinkedList.indexOf(item));
                break;
            }
        }
    }
}

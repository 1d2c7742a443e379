/*
 * Lists the songs of the ranking that ends latest for the channel chosen in the MusicMainFragment
 * at the bottom of MainActivity.MusicMainStack, read from the local Rank, RankSong and Song
 * tables. onCreateView loads the rows before binding views, and the adapter wraps the same list
 * that reset later refills before notifying it. A touch on the list closes the channel panel, and
 * a tap on a song opens MusicRankListen_Dialog with that row.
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
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.adapter.MusicRank_ListAdapter;
import com.jalridex.hitofm.dialog.MusicRankListen_Dialog;
import com.jalridex.hitofm.fragment.MusicMainFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MusicRankPage extends Fragment {
    /**
     * Cleared and refilled in place by initData so the adapter keeps the same list.
     */
    private LinkedList<Map<String,String>> mLinkedList = new LinkedList<>();

    private ListView listview;

    /**
     * Null until onCreateView has run; reset checks for that.
     */
    public MusicRank_ListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.musicrank_page,container,false);

        initData();
        getLayout(view);
        setLayout();
        setListener();

        return view;
    }

    @SuppressLint("Range")
    private void initData(){
        mLinkedList.clear();

        SQLiteTool sqLiteTool = new SQLiteTool(MainActivity.context,false);

        Cursor cursor;
        ArrayList<String> Get = new ArrayList<>();
        // channel+1 is computed as a number before the empty string turns it into text, so channel
        // 0 queries type "1".
        Get.add(((MusicMainFragment)MainActivity.MusicMainStack.getFirst()).channel+1+"");
        // Rankings come latest end_time first and the loop breaks after the first, so only that
        // ranking's songs load; with no ranking the list stays empty.
        cursor = sqLiteTool.selectRawQuery("select idx,type,begin_time,end_time from Rank where type = ? order by end_time desc",Get);
        while (cursor.moveToNext()){
            // The outer query has already run, so its argument list is reused to carry the
            // ranking's idx.
            Get.clear();
            Get.add(cursor.getString(cursor.getColumnIndex("idx")));
            // Songs come in the ranking's [order]; Song.idx is stored under the key sidx, and the
            // order column is read by its bare name.
            Cursor songCursor = sqLiteTool.selectRawQuery("select [order],Song.singer,Song.name,Song.album,Song.publisher,Song.image_url,RankSong.progress,Song.audio_url,Song.idx from RankSong inner join Song on RankSong.sidx = Song.idx where RankSong.ridx = ?"+"order by [order]",Get);
            while (songCursor.moveToNext()){
                Map<String, String> item = new HashMap<>();
                item.put("order",songCursor.getString(songCursor.getColumnIndex("order")));
                item.put("singer",songCursor.getString(songCursor.getColumnIndex("singer")));
                item.put("name",songCursor.getString(songCursor.getColumnIndex("name")));
                item.put("album",songCursor.getString(songCursor.getColumnIndex("album")));
                item.put("publisher",songCursor.getString(songCursor.getColumnIndex("publisher")));
                item.put("image_url",songCursor.getString(songCursor.getColumnIndex("image_url")));
                item.put("progress",songCursor.getString(songCursor.getColumnIndex("progress")));
                item.put("audio_url",songCursor.getString(songCursor.getColumnIndex("audio_url")));
                item.put("sidx",songCursor.getString(songCursor.getColumnIndex("idx")));
                mLinkedList.add(item);
            }
            songCursor.close();
            break;
        }

        cursor.close();
        sqLiteTool.close();
    }

    private void getLayout(View v){
        listview = v.findViewById(R.id.listview);
    }

    private void setLayout(){
        // A blank footer adds getPX(200) of scroll space below the last song; it takes the list
        // position equal to mLinkedList.size().
        View tmp = new View(getActivity());
        tmp.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        tmp.getLayoutParams().height = MainActivity.getPX(200);
        listview.addFooterView(tmp);

        adapter = new MusicRank_ListAdapter(getActivity(),mLinkedList,R.layout.musicrank_item, null, null );
        listview.setAdapter(adapter);
        listview.setPadding(MainActivity.getPX(20),0,MainActivity.getPX(20),0);
        listview.setDividerHeight(MainActivity.getPX(4));
    }

    private void setListener(){
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(((MusicMainFragment)MainActivity.MusicMainStack.getFirst()).isShowChannel){
                    ((MusicMainFragment)MainActivity.MusicMainStack.getFirst()).hideChannel();
                }
                // Returning false leaves the event to the list, so scrolling and clicks still work
                // after the panel is hidden.
                return false;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the footer, whose position equals the song count.
                if(position<mLinkedList.size()){
                    MusicRankListen_Dialog dialog = new MusicRankListen_Dialog();
                    dialog.isInfo = true;
                    dialog.item = mLinkedList.get(position);
                    dialog.show(getActivity().getSupportFragmentManager(),"MusicRankListen_Dialog");
                }
            }
        });
    }

    /**
     * Can be called before onCreateView; then only the list is refilled, since no adapter exists
     * yet.
     */
    public void reset(){
        initData();
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }
}

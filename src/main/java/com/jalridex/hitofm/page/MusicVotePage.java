/*
 * Lists the songs of one open vote, read from the local Vote, VoteSong and Song tables, under a
 * hint line taken from saved preferences. The vote chosen is the one with the latest end_time
 * among those not yet ended at the current global time. onCreateView loads the rows before the
 * views exist, then binds them to an adapter over the same list, which reset refills and notifies.
 * A tap on a song opens MusicRankListen_Dialog with that row.
 */
package com.jalridex.hitofm.page;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.GlobeTimeService;
import com.jalridex.hitofm.adapter.MusicVote_ListAdapter;
import com.jalridex.hitofm.dialog.MusicRankListen_Dialog;
import com.jalridex.sdk.Tool.RecordTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import tw.com.tp6gl4cj86.olis_number.OlisNumber;

public class MusicVotePage extends Fragment {

    /**
     * final, so the adapter always holds this list; initData clears and refills it rather than
     * replacing it.
     */
    private final LinkedList<Map<String,String>> mLinkedList = new LinkedList<>();

    private TextView mHint;
    private ListView listview;

    private MusicVote_ListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.musicvote_page,container,false);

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

        // A vote stays eligible while its end_time is at or after this time.
        String globalTime = GlobeTimeService.getGlobalTime(-1);

        Get.add(globalTime);
        cursor = sqLiteTool.selectRawQuery("select idx,begin_time,end_time from Vote where end_time >= ? order by end_time desc",Get);
        // Votes come latest end_time first and the loop stops after the first, so of two open
        // votes the one ending later is shown; with none open the list stays empty.
        while (cursor.moveToNext()){
            Get.clear();
            Get.add(cursor.getString(cursor.getColumnIndex("idx")));
            // Each row joins a vote entry to its song's details plus the stored likeOrNot value,
            // in the vote's [order]; the outer cursor is already open, so the argument list is
            // reused for the vote idx.
            Cursor songCursor = sqLiteTool.selectRawQuery("select VoteSong.vidx,VoteSong.sidx,Song.name,Song.singer," +
                    "Song.album,Song.publisher,Song.image_url,VoteSong.likeOrNot,Song.audio_url from VoteSong " +
                    "inner join Song on VoteSong.sidx = Song.idx where VoteSong.vidx = ?" +
                    "order by [order]",Get);

            while (songCursor.moveToNext()){
                Map<String, String> item = new HashMap<>();
                item.put("vidx",songCursor.getString(songCursor.getColumnIndex("vidx")));

                item.put("sidx",songCursor.getString(songCursor.getColumnIndex("sidx")));

                item.put("name",songCursor.getString(songCursor.getColumnIndex("name")));
                item.put("singer",songCursor.getString(songCursor.getColumnIndex("singer")));
                item.put("album",songCursor.getString(songCursor.getColumnIndex("album")));
                item.put("publisher",songCursor.getString(songCursor.getColumnIndex("publisher")));
                item.put("image_url",songCursor.getString(songCursor.getColumnIndex("image_url")));
                item.put("likeOrNot",songCursor.getString(songCursor.getColumnIndex("likeOrNot")));
                item.put("audio_url",songCursor.getString(songCursor.getColumnIndex("audio_url")));

                mLinkedList.add(item);
            }
            songCursor.close();
            break;
        }

        cursor.close();
        sqLiteTool.close();
    }

    private void getLayout(View v){
        mHint = v.findViewById(R.id.Hint);
        listview = v.findViewById(R.id.listview);
    }

    private void setLayout(){
        mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(24));
        mHint.setPadding(0, OlisNumber.getPX(10.0F),0,OlisNumber.getPX(10.0F));
        SharedPreferences record = RecordTool.getRecord(requireActivity());
        // The hint is blank when the key vote_hint_text has never been stored.
        mHint.setText(record.getString("vote_hint_text",""));

        // The blank footer adds getPX(200) below the last song and occupies position
        // mLinkedList.size(), which the click listener skips.
        View tmp = new View(getActivity());
        tmp.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        tmp.getLayoutParams().height = MainActivity.getPX(200);
        listview.addFooterView(tmp);

        adapter = new MusicVote_ListAdapter(getActivity(),mLinkedList,R.layout.musicvote_item, null, null );
        listview.setAdapter(adapter);
        listview.setPadding(MainActivity.getPX(20),0,MainActivity.getPX(20),0);
        listview.setDividerHeight(MainActivity.getPX(4));
    }

    private void setListener(){
        // The size check filters out the footer; requireActivity throws if the page has been
        // detached.
        listview.setOnItemClickListener((parent, view, position, id) -> {
            if(position<mLinkedList.size()){
                MusicRankListen_Dialog dialog = new MusicRankListen_Dialog();
                dialog.isInfo = true;
                dialog.item = mLinkedList.get(position);
                dialog.show(requireActivity().getSupportFragmentManager(),"MusicRankListen_Dialog");
            }
        });
    }

    /**
     * If called before onCreateView, only the list is refilled because the adapter is still null.
     */
    public void reset(){
        initData();

        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }
}

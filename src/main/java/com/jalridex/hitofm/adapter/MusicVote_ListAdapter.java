/*
 * Renders the voting list, in which each row shows a cover, singer, song name, a like button and a
 * listen button. getView runs the same cache, layout, fill and listen sequence on a freshly
 * inflated musicvote_item, then posts a check that runs after layout. A like click counts the
 * votes already cast in the latest Vote through SQLite and compares that with the "vcount" limit
 * in the "record" preferences before opening the vote dialog. notifyDataSetChanged closes that
 * dialog when the list is refreshed.
 */
package com.jalridex.hitofm.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.dialog.ChoiceDialog;
import com.jalridex.hitofm.dialog.MusicRankListen_Dialog;
import com.jalridex.hitofm.dialog.WebView_Dialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MusicVote_ListAdapter extends SimpleAdapter{
	private Context context;
	private LinkedList<Map<String, String>> mLinkedList;
	
	private RelativeLayout top;
	private ImageView image;
	private TextView music_info,music_album;
	private ImageButton like;
	private ImageButton listen;
	/**
	 * Holds the vote dialog opened by the latest like click that passed the limit check, so
	 * notifyDataSetChanged can dismiss it.
	 */
	private ChoiceDialog choiceDialog;
	
	public MusicVote_ListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		mLinkedList = (LinkedList)data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View v = LayoutInflater.from(context).inflate(R.layout.musicvote_item, parent, false);
		getLayout(v);
		setLayout(position);
		initData(position);
		setListener(position);

		// Line counts exist only after layout, so the check is posted to run later on copies of
		// this row's views. When the singer fits on one line, the song name may take up to three
		// lines.
		final TextView info = music_info, album = music_album;
		v.post(new Runnable() {
            @Override
            public void run() {
            	if(info.getLineCount()==1)
            		album.setMaxLines(3);
            }
		});
		return v;
	}
	
	private void getLayout(View v){
		top = (RelativeLayout)v.findViewById(R.id.top);
		image = (ImageView)v.findViewById(R.id.image);
		music_info = (TextView)v.findViewById(R.id.music_info);
		music_album = (TextView)v.findViewById(R.id.music_album);
		like = (ImageButton)v.findViewById(R.id.like);
		listen = (ImageButton)v.findViewById(R.id.listen);
	}

	private void setLayout(int position){
		// Row 0 only gains a top margin; the sizing below applies to every row, including row 0.
		if(isTop(position))
			setTop();
		
		image.getLayoutParams().width = MainActivity.getPX(160);
		image.getLayoutParams().height = MainActivity.getPX(160);
		
		music_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(28));
		music_info.setPadding(MainActivity.getPX(16), 0, 0, 0);
		
		music_album.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(28));
		music_album.setPadding(MainActivity.getPX(16), 0, 0, 0);
		
		RelativeLayout.LayoutParams rl =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.setMargins(MainActivity.getPX(13), 0, MainActivity.getPX(13), 0);
		rl.width=MainActivity.getPX(88);
		rl.height=MainActivity.getPX(88);
		like.setLayoutParams(rl);

		listen.getLayoutParams().width = MainActivity.getPX(88);
		listen.getLayoutParams().height = MainActivity.getPX(88);
	}

	private void setTop(){
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)top.getLayoutParams();
		rl.topMargin = MainActivity.getPX(20);
	}
	
	private void initData(int position){
		Map<String, String> item = mLinkedList.get(position);
		
		if(item.get("image_url")!=null)
			ImageTools.LoadImage(image, 0, 0, item.get("image_url"));
		
		music_info.setText(item.get("singer"));
		music_album.setText(item.get("name"));
		
		//檢查是否有投過票
		if(item.get("likeOrNot")!=null){
			// A stored "likeOrNot" of "true" shows the active thumb. Any other value, or none,
			// shows the selectable like icon.
			if(Boolean.parseBoolean(item.get("likeOrNot")))
				like.setBackgroundResource(R.drawable.icon_thumbup_active);
			else
				like.setBackgroundResource(R.drawable.music_vote_like_selector);
		}
		else
			like.setBackgroundResource(R.drawable.music_vote_like_selector);
		
		// The listen tag follows the same scheme as the ranking list. Literal "audio_url" plays
		// the row in MusicRankListen_Dialog, another string is a URL for WebView_Dialog, and null
		// hides the button.
		if(item.get("audio_url")==null){
			String audio = context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("sidx_" + item.get("sidx"),"");

			if(audio.equals("") || audio.equals("null")){
				listen.setTag(null);
				listen.setVisibility(View.GONE);
			}
			else{
				listen.setTag(audio);
				listen.setVisibility(View.VISIBLE);
			}
		}else{
			listen.setTag("audio_url");
			listen.setVisibility(View.VISIBLE);
		}
	}
	
	private void setListener(final int position){
		// The row map is captured when the row is built, so the click uses this position's map
		// even after the shared fields move on.
		final Map<String, String> item = mLinkedList.get(position);
		
		like.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// getVoteCounter may itself show the voted or limit dialog. For an already-voted
				// song it returns the limit, which fails the check below.
				int vote_count = getVoteCounter(item);
				// With no stored "vcount" the limit is 0, so no dialog opens. With limit 3 and 2
				// votes cast, the dialog opens with vote_count 2.
				int limit = context.getSharedPreferences("record", Context.MODE_PRIVATE).getInt("vcount",0);
				
				if(vote_count<limit)
					choiceDialog = new DialogTools().VoteMusic((MainActivity)context, item.get("vidx"), item.get("sidx"), vote_count, item.get("name"));
			}
		});
		
		final ImageView listenView = listen;
		listenView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(new DialogTools().checkNoInternetDialog((FragmentActivity)context))
					if(listenView.getTag()!=null)
						if(listenView.getTag().toString().equals("audio_url")){//直接撥放
							
							try{
							MusicRankListen_Dialog musicRankListen_Dialog = new MusicRankListen_Dialog();
							musicRankListen_Dialog.item=mLinkedList.get(position);
							musicRankListen_Dialog.show(((MainActivity)context).getSupportFragmentManager(), "MusicRankListen_Dialog");
							}
							catch(Exception e){
								e.printStackTrace();
							}
							
						}
						else{//以WebView撥放網址
							try{
								WebView_Dialog.newListen(listenView.getTag().toString()).show(((MainActivity)context).getSupportFragmentManager().beginTransaction(), "WebView_Dialog");
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
			}
			
		});
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		//確認是否有開啟dialog
		if(choiceDialog!=null){
			//關閉所有(應該只有一個)打開的dialog
			choiceDialog.dismissAllowingStateLoss();
		}
	}
	
	
	/**
	 * Returns the number of voted songs in the Vote with the latest end_time, or the limit when
	 * this song already has likeOrNot. It shows the matching dialog as a side effect.
	 */
	private int getVoteCounter(Map<String, String> item){
		int vote_count=0;
			
		// Opens its own SQLiteTool on MainActivity.context and closes it before returning.
		SQLiteTool tool = new SQLiteTool(MainActivity.context,false);
		
		//先取得最後一次投票
		Cursor c = tool.selectRawQuery("select idx,begin_time,end_time from Vote order by end_time desc",new ArrayList<String>());
		// The break means only the first, latest Vote row is read. With no Vote rows, vote_count
		// stays 0.
		while (c.moveToNext()) {
			//查詢該vote目前已投票數量
			ArrayList<String> args = new ArrayList<String>();
			args.add(c.getString(0));
			// count(likeOrNot) counts only VoteSong rows of that vidx whose likeOrNot is not null.
			Cursor mc = tool.selectRawQuery("select count(likeOrNot) from VoteSong where VoteSong.vidx = ?",args);
			while (mc.moveToNext()) {
				vote_count=mc.getInt(0);
			}
			mc.close();
			break;
		}
		c.close();
		
		tool.close();
		
		int limit = context.getSharedPreferences("record", Context.MODE_PRIVATE).getInt("vcount",0);
		
		//如果該首已投過票，回傳上限使其不可再投
		if(item.get("likeOrNot")!=null){
			new DialogTools().showVotedDialog((MainActivity)context);
			return limit;
		}
		else{
			//確認系統投票是否已超過限制
			if(vote_count>=limit){
				new DialogTools().showVoteLimitDialog((MainActivity)context);
			}
		}
		return vote_count;
	}
	
	private boolean isTop(int position){
		// Only position 0 counts as the top row.
		return position == 0;
	}
	
}

/*
 * Shows a song vote list and sends votes. Row 0 is a header whose text template is filled from the
 * first map's vote limit "vcount" and "comment"; later rows show a song name and a vote button. On
 * click, the listener decides whether to refuse the vote, report that it is used up, or ask for
 * confirmation. It checks isVoted, then the used-vote count against vcount, then the song's own
 * "voted" flag. After confirmation, InstantVoteSongTask sends the vote with the saved user id; on
 * success the song is marked voted, a vote code is saved to SharedPreferences, and the list is
 * redrawn.
 */
package com.jalridex.hitofm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.dialog.ChoiceDialog;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RadioVote_ListAdapter extends SimpleAdapter {
	private Context context;
	private LinkedList<Map<String, String>> voteList;

	/**
	 * When true, every vote click shows the already-broadcast dialog and nothing else is checked.
	 */
	private boolean isVoted;

	// top
	private TextView top_title, top_content;

	private TextView title;
	private Button vote;

	
	/**
	 * Vote limit parsed from the first map. It is set only when row 0 is built, and stays 0 before
	 * that, which makes every click show the limit dialog.
	 */
	private int vcount;

	@SuppressWarnings("unchecked")
	public RadioVote_ListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, boolean isVoted) {

		super(context, data, resource, from, to);
		this.context = context;
		voteList = (LinkedList<Map<String, String>>) data;
		this.isVoted = isVoted; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.radio_vote_item, parent, false);
		getLayout(view);
		setLayout(position);
		initData(position);
		setListener(position);

		return view;
	}

	private void getLayout(View v){
		
		top_title = (TextView)v.findViewById(R.id.top_title);
		top_content = (TextView)v.findViewById(R.id.top_content);
		
		title = (TextView)v.findViewById(R.id.title);
		vote = (Button)v.findViewById(R.id.vote);

	}
	
	private void setLayout(int position){
		
		if(position == 0){
			top_title.setVisibility(View.VISIBLE);
			top_content.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			vote.setVisibility(View.GONE);
			
			top_title.setPadding(MainActivity.getPX(34), MainActivity.getPX(34), 0, 0);
			top_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
			
			top_content.setPadding(MainActivity.getPX(34), MainActivity.getPX(17), 0, MainActivity.getPX(39));
			top_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(26));
			// vcount must be a decimal string or parseInt throws.
			vcount = Integer.parseInt(voteList.getFirst().get("vcount"));
			// The layout's text contains the literal words "vcount" and "comment" as placeholders.
			// For example, with a limit of 3, "vcount" becomes "3".
			top_content.setText(top_content.getText()
					.toString().replace("vcount", vcount + "")
					.replace("comment", voteList.getFirst().get("comment")));
			
		}else{
			
			// Song rows: a title 414 wide and a right-aligned button 58 tall.
			title.getLayoutParams().width = MainActivity.getPX(414);
			title.setPadding(MainActivity.getPX(34), MainActivity.getPX(37), 0, MainActivity.getPX(37));
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(34));
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(0, 0, MainActivity.getPX(14), 0);
			params.height = MainActivity.getPX(58);

			vote.setLayoutParams(params);
			vote.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(34));
			
			// A voted song gets a wider button (140 against 106) to fit the longer label "已投票".
			if(voteList.get(position).containsKey("voted") && voteList.get(position).get("voted").equals("true")){
				vote.getLayoutParams().width = MainActivity.getPX(140);
				vote.setText("已投票");
			}else{
				vote.getLayoutParams().width = MainActivity.getPX(106);
				vote.setText("投票");
			}
		}
	}
	
	private void initData(int position){
		
		final Map<String,String> map = voteList.get(position);

		// Runs for row 0 too, but the title is GONE there.
		title.setText(map.get("song_name"));

	}
	
	private void setListener(int position){

		// The row's map is captured so the click acts on this song even after the fields point
		// elsewhere.
		final Map<String,String> map = voteList.get(position);

		vote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Counted at click time, so votes made since the list was built are included.
				int voteCount = getVoteCounter();

				// 是否為廣播後
				if (isVoted) {
					new DialogTools()
							.showInstanceVotedDialog((MainActivity) context);
				} else {

					// 是否還有剩票
					if (voteCount < vcount) {

						// Every map must carry "voted", as must any map getVoteCounter reads, or
						// equals on null throws.
						if (map.get("voted").equals("false")) {
							showInstanceVoteDialog(map, voteCount);

						} else {

							new DialogTools()
									.showVotedDialog((MainActivity) context);
						}

					} else {
						new DialogTools().showInstanceVoteLimitedDialog(
								(MainActivity) context, vcount);
					}
				}
			}

		});
	}
	
	private void showInstanceVoteDialog(final Map<String,String> voteInfo,final  int voteCount){
		
		// Built before this vote is sent, so it lists only the earlier voted rows.
		final String VoteCode = createVoteCode();

		ChoiceDialog choiceDialog = new ChoiceDialog("您本次還剩下 "
				+ String.valueOf(vcount - voteCount) + " 票！", "投"+'『' + voteInfo.get("song_name") + '』'
				+ "一票？", "確定", "取消");

		choiceDialog.setOnListener(new ChoiceDialog.OnListener() {

			@Override
			public void onConfirm() {
				// 儲存投票至Server

				SharedPreferences SP = context.getSharedPreferences("record", Activity.MODE_PRIVATE);
				// "-1" is the default when no uidx is saved; in that case onConfirm sends nothing.
				String uidx = SP.getString("uidx","-1");

				if(!uidx.equals("-1")){
					
					new HitFMAPI.InstantVoteSongTask(context,
							uidx,
							voteInfo.get("vidx"), voteInfo.get("sidx"), "1") {
						
						@Override
						protected void onPostExecute(Boolean success) {
							super.onPostExecute(success);

							// The map and SharedPreferences are updated only when the request
							// succeeded and createVoteCode found at least one voted row.
							if (VoteCode != null && success) {
								
								// Marking the song voted makes later getVoteCounter and
								// createVoteCode calls count it.
								voteInfo.put("voted", "true");
								
								// 置入SharePreference
								if (MainActivity.mRadioService != null) {
									
									// The entry is keyed "VoteCode" plus vidx and holds the
									// earlier code plus this song's sidx. For example "7,12" plus
									// sidx 20 gives "7,12,20". It is written only while
									// MainActivity.mRadioService is non-null.
									SharedPreferences SP = context.getSharedPreferences("record",Activity.MODE_PRIVATE);
									SP.edit()
											.putString("VoteCode" + voteInfo.get("vidx"),
													VoteCode + "," + voteInfo.get("sidx"))
											.commit();
								}

								// Redraws the rows so this song's button switches to "已投票".
								RadioVote_ListAdapter.this.notifyDataSetChanged();
							}
						};

					}.execute();
				}
			}

			// The dialog's other callbacks need no action here.
			@Override
			public void onDismissAnimEnd() {
				
			}

			public void onAnimEnd() {

			}

			public void initData() {

			}

			public void onCancel() {

			}
		});

		choiceDialog.show(((MainActivity) context).getSupportFragmentManager(),
				"ChoiceDialog");
	}
	
	/*
	 * 回傳VoteID與已投票歌曲的sidx
	 */
	private String createVoteCode() {

		String VoteCode = null;

		// The first voted map contributes its vidx and later ones their sidx. For example, voted
		// maps with vidx 7, then sidx 12 and 15, give "7,12,15"; null means none are voted.
		for (Map<String,String> songListData : voteList) {

			if (songListData.get("voted").equals("true")) {

				if (VoteCode == null) {
					VoteCode = songListData.get("vidx");
				} else {
					VoteCode += "," + songListData.get("sidx");
				}
			}
		}

		return VoteCode;
	}

	// 計算已投票數
	private int getVoteCounter() {

		int count = 0;
		
		for (Map<String,String> songPlayingListData : voteList) 
			if (songPlayingListData.get("voted").equals("true")) 
				count++;
		
		// Every map whose "voted" is "true" is counted, then one is taken off. For example, three
		// such maps give 2, and none gives −1.
		return count - 1;
	}

}

/*
 * Builds each row of one day's program schedule list, inflating a fresh row on every getView call
 * and storing its child views in shared fields. getView must call getLayout first, because
 * setLayout, initData, setListener and the DJ helpers all read those fields. Those steps size the
 * views in scaled pixels, fill in the hour, program and DJ text and images from the row's map,
 * mark the star from the ProgramLike table, and attach click handlers. DJ icon clicks open a
 * detail dialog placed at the icon's on-screen rectangle. Star clicks open a like or dislike
 * dialog kept in choiceDialog, which notifyDataSetChanged dismisses.
 */
package com.jalridex.hitofm.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.Tools.OlisNumber;
import com.jalridex.hitofm.dialog.ChoiceDialog;
import com.jalridex.hitofm.dialog.ProgramListDetail_Dialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProgramList_ListAdapter extends SimpleAdapter{
	private Context context;
	
	/**
	 * These fields point at the row most recently built by getView and are overwritten on each
	 * call. Click listeners must capture what they need in locals rather than read these fields
	 * later.
	 */
	private TextView start_time,programInfo;
	private View top_line,left_line;
	private ImageView dj_icon,dj_icon2;
	private ImageView star;
	private RelativeLayout dj_layout;
	
	/**
	 * This is the same list handed to the superclass. The cast to LinkedList fails at construction
	 * if another List type is passed, and initData writes an "isStarred" entry into each map.
	 */
	private LinkedList<Map<String,String>> mLinkedList ;
	/**
	 * Holds the last like or dislike dialog opened from a star, so notifyDataSetChanged can
	 * dismiss it.
	 */
	public ChoiceDialog choiceDialog;

	@SuppressWarnings("unchecked")
	public ProgramList_ListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		
		super(context, data, resource, from, to);
		this.context = context;
		mLinkedList = (LinkedList<Map<String, String>>) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row and the view fields never point
		// at a reused row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.programlist_item, parent, false);
		
		//第一個
		if(position == 0)
			view.setPadding(0, MainActivity.getPX(10), 0, 0);
		
		// The order matters: getLayout fills the fields the next three steps use, and initData's
		// DJ helpers change layout params that setLayout creates.
		getLayout(view);
		setLayout();
		initData(position);
		setListener(position);
		
		return view;
	}
	
	private void getLayout(View v){
		start_time = (TextView) v.findViewById(R.id.start_time);

		top_line = v.findViewById(R.id.top_line);
		left_line = v.findViewById(R.id.left_line);

		star = (ImageView) v.findViewById(R.id.star);

		dj_layout = (RelativeLayout) v.findViewById(R.id.dj_layout);
		dj_icon = (ImageView) v.findViewById(R.id.dj_icon);
		dj_icon2 = (ImageView) v.findViewById(R.id.dj_icon2);
		
		programInfo = (TextView)v.findViewById(R.id.programInfo);
		
	}
	
	private void setLayout(){
		
		start_time.setPadding(MainActivity.getPX(8), 0, 0, 0);
		// Text size is given in raw pixels from getPX, so it follows MainActivity's scaling rather
		// than the user's font scale.
		start_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(28));

		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, MainActivity.getPX(17), MainActivity.getPX(22), 0);
		params.width = MainActivity.getPX(462);
		params.height = MainActivity.getPX(2);

		top_line.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.start_time);
		params.setMargins(MainActivity.getPX(20), MainActivity.getPX(30), 0, 0);
		params.width = MainActivity.getPX(2);
		params.height = MainActivity.getPX(246);
		
		left_line.setLayoutParams(params);
		
		// The star is 88 by 88, right-aligned under the top line.
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.BELOW, R.id.top_line);
		params.setMargins(0, 0, 0, MainActivity.getPX(8));
		params.width = MainActivity.getPX(88);
		params.height = MainActivity.getPX(88);

		star.setLayoutParams(params);

		// The DJ area is 200 wide and centred; setMultiDJ widens it for two icons.
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, R.id.top_line);
		params.setMargins(0, MainActivity.getPX(46), 0, 0);
		params.width = MainActivity.getPX(200);
		

		dj_layout.setLayoutParams(params);
		
		programInfo.setPadding(0, MainActivity.getPX(18), 0, MainActivity.getPX(22));
		programInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(35));
		
	}
	
	/**
	 * isStarred is reset to "false" before the database check, so a program removed from
	 * ProgramLike loses a stale "true" the next time its row is built.
	 */
	private void initData(int position){
		
		Map<String, String> map = mLinkedList.get(position);
		map.put("isStarred", "false");
		star.setImageResource(R.drawable.star_selector);
		
		//時間
		if(position == 0) {
			
			// begin_time must hold a space followed by a time. For example "day 05:30:00" splits
			// to "05:30:00" and then to "05"; a value without a space throws an index exception.
			String time = (map.get("begin_time").split(" ")[1]).split(":")[0];
			start_time.setText(time.equals("05") ? time : "");
			
			// A first row not starting at 05 shows no hour and hides the top line. Its timeline is
			// re-laid with no top margin and 279 tall instead of 246 with a 30 margin.
			if(!time.equals("05")){
				top_line.setVisibility(View.INVISIBLE);
				
				LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.BELOW, R.id.start_time);
				params.setMargins(MainActivity.getPX(20), 0, 0, 0);
				params.width = MainActivity.getPX(2);
				params.height = MainActivity.getPX(279);
				
				left_line.setLayoutParams(params);
			}
		}else
			start_time.setText((map.get("begin_time").split(" ")[1]).split(":")[0]);
		
		// DJ
		//若為雙人節目
		if(map.get("DJ_name2") != null){
			// Two DJ names are joined with "、" after the program name, for example "Show - A、B".
			programInfo.setText(map.get("Program_name") + " - " + map.get("DJ_name") + "、" + map.get("DJ_name2"));
			setMultiDJ(map.get("image_url"),map.get("image_url2"));
		}else{
			// Without a DJ name only the program name is shown, but setSingleDJ still runs with
			// whatever image_url holds.
			if(map.get("DJ_name") == null)
				programInfo.setText(map.get("Program_name"));
			else
				programInfo.setText(map.get("Program_name") + " - " + map.get("DJ_name"));
			setSingleDJ(map.get("image_url"));
		}

		// star
		SQLiteTool tool = new SQLiteTool(MainActivity.context, false);
		// The pidx travels as a bind argument for the "?" in the query, not concatenated into the
		// SQL.
		ArrayList<String> pidx = new ArrayList<String>();
		pidx.add(map.get("pidx"));
		
		// Any matching row in ProgramLike means the program is liked, so only the first moveToNext
		// is checked.
		Cursor cursor = tool.selectRawQuery("select idx from " + "ProgramLike" + " where pidx = ?", pidx);
		if (cursor.moveToNext()) {
			map.put("isStarred", "true");
			star.setImageResource(R.drawable.star_active_selector);
		}
		// A helper and cursor are opened and closed for every row built.
		cursor.close();
		tool.close();
		
	}
	
	/**
	 * One 200 by 200 icon is centred, and the second icon is set to GONE so it takes no space.
	 */
	private void setSingleDJ(String url){
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.width = MainActivity.getPX(200);
		params.height = MainActivity.getPX(200);
		dj_icon.setLayoutParams(params);
		
		dj_icon2.setVisibility(View.GONE);
		
		ImageTools.LoadCircleImage(dj_icon,0 ,0 , url, OlisNumber.getScreenHeight());
	}
	
	/**
	 * Two 200 by 200 icons are pinned to the left and right of the DJ area. The area becomes 420
	 * wide, that is 2 × 200 plus a 20 gap.
	 */
	private void setMultiDJ(String url1, String url2){
		
		// This edits the params object setLayout installed on dj_layout, so setLayout must run
		// first.
		dj_layout.getLayoutParams().width = MainActivity.getPX(400 + 20);
		
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.width = MainActivity.getPX(200);
		params.height = MainActivity.getPX(200);
		dj_icon.setLayoutParams(params);
		ImageTools.LoadCircleImage(dj_icon,0 ,0 , url1, OlisNumber.getScreenHeight());

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.width = MainActivity.getPX(200);
		params.height = MainActivity.getPX(200);
		dj_icon2.setLayoutParams(params);
		ImageTools.LoadCircleImage(dj_icon2,0 ,0, url2, OlisNumber.getScreenHeight());
	}
	
	private void setListener(int position){

		// The map and icons are copied to finals because the fields will point at another row
		// after the next getView call.
		final Map<String, String> map = mLinkedList.get(position);
		final ImageView DJicon = dj_icon;
		final ImageView DJicon2 = dj_icon2;
		
		// 第一個 DJ
		DJicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Rect rect = new Rect(); 
				DJicon.getGlobalVisibleRect(rect);
				// getGlobalVisibleRect gives the icon's position in window coordinates, which the
				// dialog receives as its anchor rectangle.
				showProgramListDetail_Dialog(map.get("DJ_idx"), rect);
			}
		});
		
		// 第二個 DJ
		DJicon2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Rect rect = new Rect(); 
				DJicon2.getGlobalVisibleRect(rect);
				// For single-DJ rows DJ_idx2 is usually absent, and showProgramListDetail_Dialog
				// does nothing on null.
				showProgramListDetail_Dialog(map.get("DJ_idx2"),rect);
			}
		});
		
		star.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isStarred is always present here because initData writes it before setListener
				// runs. "true" opens the dislike dialog, anything else opens the like dialog.
				if(map.get("isStarred").equals("true")){
					choiceDialog = new DialogTools().Dislike("program", (MainActivity)context, map.get("pidx"));

				}else{
					choiceDialog = new DialogTools().Like("program", (MainActivity)context, map.get("pidx"));

				}
			}
		});
	}
	
	private void showProgramListDetail_Dialog(String DJidx, Rect rect){
		

		// A null DJ index shows nothing.
		if(DJidx != null){
		
			try {
				Bundle bundle = new Bundle();
				bundle.putString("DJ_idx", DJidx);

				ProgramListDetail_Dialog programListDetail_Dialog = new ProgramListDetail_Dialog();
				programListDetail_Dialog.setArguments(bundle);
				// The anchor rectangle is handed over through a public field rather than through
				// the arguments Bundle.
				programListDetail_Dialog.rect = rect;
				// context must be a FragmentActivity. A failing cast or show is caught and only
				// printed.
				programListDetail_Dialog.show(((FragmentActivity) context)
						.getSupportFragmentManager(), "ProgramListDetail_Dialog");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// After the list is refreshed, the last like or dislike dialog is closed, even after the
		// activity's state has been saved. The field is not cleared.
		super.notifyDataSetChanged();
		if (choiceDialog != null)
			choiceDialog.dismissAllowingStateLoss();
	}

}

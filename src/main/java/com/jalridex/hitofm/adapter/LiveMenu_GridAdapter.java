/*
 * Builds one grid cell per map in the list. getView inflates a fresh live_menu_item view on each
 * call, getLayout stores its image, title and select views in fields, setLayout sizes them through
 * MainActivity.getPX, and initData fills them from the map at that position. The view fields are
 * overwritten on every call, so these three steps must run in this order on the same inflated
 * view. The liveMenu number picks which cell shows the select overlay.
 */
package com.jalridex.hitofm.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;

import java.util.LinkedList;
import java.util.Map;

public class LiveMenu_GridAdapter extends BaseAdapter{
	private Context context;
	/**
	 * One-based index of the highlighted cell, compared in initData against position + 1.
	 */
	private int liveMenu;
	private LinkedList<Map<String, String>> mLinkedList;
	
	private ImageView image,select;
	private TextView title;
	
	public LiveMenu_GridAdapter(Context context,int liveMenu,LinkedList<Map<String, String>> mLinkedList){
		this.context = context;
		this.liveMenu = liveMenu;
		this.mLinkedList = mLinkedList;
	}

	@Override
	public int getCount() {
		return mLinkedList.size();
	}

	/**
	 * No item object or id is exposed; rows are read from mLinkedList by position only.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// convertView is ignored, so every cell starts from a fresh layout and no select overlay
		// made visible for one position carries over to another.
		View v = LayoutInflater.from(context).inflate(R.layout.live_menu_item, parent, false);
		getLayout(v);
		setLayout();
		initData(position);
		return v;
	}
	
	private void getLayout(View v){

		image = (ImageView)v.findViewById(R.id.image);
		title = (TextView)v.findViewById(R.id.title);
		select = (ImageView)v.findViewById(R.id.select);

	}
	
	private void setLayout(){

		RelativeLayout.LayoutParams image_layout = (RelativeLayout.LayoutParams)image.getLayoutParams();
		image_layout.topMargin = MainActivity.getPX(36);
		image.getLayoutParams().width = MainActivity.getPX(300);
		image.getLayoutParams().height = MainActivity.getPX(300);
		
		select.getLayoutParams().width = MainActivity.getPX(300);
		select.getLayoutParams().height = MainActivity.getPX(300);
		
		title.setPadding(0, MainActivity.getPX(18), 0, 0);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));

	}
	
	private void initData(int position){
		
		Map<String, String> item = mLinkedList.get(position);
		String live_url = item.get("stream_url");
		
		//載入youtube影片預覽圖
		if(live_url.contains("www.youtube.com")){
			String youtube_idx = live_url.substring(live_url.lastIndexOf("watch?v=")+"watch?v=".length());
			live_url = "http://img.youtube.com/vi/" + youtube_idx.split("&")[0] + "/0.jpg";
			// The last argument is the thumbnail URL with each "/" replaced by "_".
			ImageTools.LoadImage(image, 0, 0, live_url, live_url.replace("/", "_"));
		}
		title.setText(item.get("title"));
		
		// Because liveMenu is one-based, liveMenu 1 marks position 0, and liveMenu 0 marks no
		// cell.
		if(position == liveMenu-1){
			select.setVisibility(View.VISIBLE);
		}
		
	}

}

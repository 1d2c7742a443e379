/*
 * Renders a music ranking list in which row 0 is drawn as a large banner and later rows as compact
 * lines. getView inflates a new musicrank_item view, getLayout caches its child views in fields,
 * setLayout picks banner or compact sizing, initData fills text, cover, trend icon and listen
 * button, and setListener wires the listen button. These steps share the fields, so they must run
 * in this order on the same view. A listen click opens a player dialog or a web view dialog,
 * chosen by the tag initData leaves on the button.
 */
package com.jalridex.hitofm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.dialog.MusicRankListen_Dialog;
import com.jalridex.hitofm.dialog.WebView_Dialog;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MusicRank_ListAdapter extends SimpleAdapter{
	private Context context;
	/**
	 * The same list the SimpleAdapter was given, kept so rows can be read as string maps by
	 * position.
	 */
	private LinkedList<Map<String, String>> mLinkedList;

	/**
	 * These point at the views of the row most recently built by getView; each call overwrites
	 * them.
	 */
	private ImageView image,image_shadow,rank_icon;
	private TextView rank,music_info,music_album;
	private View listen;
	private LinearLayout textlayout;
	
	public MusicRank_ListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		// data must be a LinkedList, or this cast throws ClassCastException.
		mLinkedList = (LinkedList)data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// convertView is ignored, so each row starts from a fresh layout and banner settings never
		// reach compact rows.
		View v = LayoutInflater.from(context).inflate(R.layout.musicrank_item, parent, false);
		getLayout(v);
		setLayout(position);
		initData(position);
		setListener(position);
		return v;
	}
	
	private void getLayout(View v){

		image = (ImageView)v.findViewById(R.id.image);
		image_shadow = (ImageView)v.findViewById(R.id.image_shadow);
		rank = (TextView)v.findViewById(R.id.rank);
		rank_icon = (ImageView)v.findViewById(R.id.rank_icon);
		textlayout = (LinearLayout)v.findViewById(R.id.textlayout);
		music_info = (TextView)v.findViewById(R.id.music_info);
		music_album = (TextView)v.findViewById(R.id.music_album);
		listen = v.findViewById(R.id.listen);

	}
	
	private void setLayout(int position){

		if(isTop(position))
			setTop();
		else
			setOthers();
		
	}
	
	private void setTop(){
		

		// The banner cover spans the parent width at a fixed getPX(450) height. The shadow is set
		// to getPX(225), half of that.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.height = MainActivity.getPX(450);
		image.setLayoutParams(rl);
		
		image_shadow.setVisibility(View.VISIBLE);
		image_shadow.getLayoutParams().height = MainActivity.getPX(225);
		
		rl =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Rank and trend icon sit near the banner's bottom-left. The icon's ALIGN_BOTTOM rule
		// refers to R.id.rank, so both views must stay in the same RelativeLayout.
		rl.setMargins(MainActivity.getPX(10), MainActivity.getPX(352), 0, MainActivity.getPX(18));
		rl.width=MainActivity.getPX(80);
		rl.height=MainActivity.getPX(80);
		rank.setLayoutParams(rl);
		rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(60));
		
		rl =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.rank);
		rl.setMargins(MainActivity.getPX(74), 0, 0, 0);
		rl.width=MainActivity.getPX(31);
		rl.height=MainActivity.getPX(31);
		rank_icon.setLayoutParams(rl);
		
		// The title block sits at the banner's bottom, stretched between the trend icon and the
		// listen button, with white text.
		rl =  new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addRule(RelativeLayout.RIGHT_OF,R.id.rank_icon);
		rl.addRule(RelativeLayout.LEFT_OF,R.id.listen);
		rl.setMargins(MainActivity.getPX(16), 0, 0, 0);
		textlayout.setLayoutParams(rl);
		
		music_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(36));
		music_info.setTextColor(Color.WHITE);
		music_album.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		music_album.setPadding(0, 0, 0, MainActivity.getPX(18));
		music_album.setTextColor(Color.WHITE);
		
		rl =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.setMargins(0, MainActivity.getPX(364), MainActivity.getPX(16), MainActivity.getPX(26));
		rl.width=MainActivity.getPX(88);
		rl.height=MainActivity.getPX(88);
		listen.setLayoutParams(rl);
		// The banner uses the white music icon; compact rows use icon_music.
		listen.setBackgroundResource(R.drawable.icon_music_white);
	}
	
	/**
	 * Compact row: a square getPX(160) cover, a smaller rank and trend icon, grey text indented by
	 * getPX(16), and the listen button centred vertically on the right.
	 */
	private void setOthers(){
		
		image.getLayoutParams().width = MainActivity.getPX(160);
		image.getLayoutParams().height = MainActivity.getPX(160);
		
		RelativeLayout.LayoutParams rl =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl.setMargins(MainActivity.getPX(10), MainActivity.getPX(90), 0, MainActivity.getPX(10));
		rl.width=MainActivity.getPX(60);
		rl.height=MainActivity.getPX(60);
		rank.setLayoutParams(rl);
		rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(36));
		
		rl =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.rank);
		rl.setMargins(MainActivity.getPX(54), 0, 0, 0);
		rl.width=MainActivity.getPX(26);
		rl.height=MainActivity.getPX(26);
		rank_icon.setLayoutParams(rl);
		
		music_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(28));
		music_info.setPadding(MainActivity.getPX(16), 0, 0, 0);
		music_info.setTextColor(0xff727171);
		music_album.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(28));
		music_album.setPadding(MainActivity.getPX(16), 0, 0, 0);
		music_album.setTextColor(0xff727171);
		
		rl =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.setMargins(0, 0, MainActivity.getPX(16), 0);
		rl.width=MainActivity.getPX(88);
		rl.height=MainActivity.getPX(88);
		listen.setLayoutParams(rl);
		listen.setBackgroundResource(R.drawable.icon_music);
	}
	
	
	private void initData(int position){

		Map<String, String> item = mLinkedList.get(position);
		
		if(isTop(position))
			initTopData(item);
		else
			initOthersData(item);
		
		// Rank text is set for every row after the banner or compact text has been chosen.
		rank.setText(item.get("order"));
		
		// A cover is loaded only when image_url is present; otherwise the image keeps its layout
		// default.
		if(item.get("image_url")!=null)
			ImageTools.LoadImage(image, 0, 0, item.get("image_url"));
		
		
		// "progress" must be an integer string, since Integer.parseInt throws on a missing or
		// non-numeric value.
		int i = Integer.parseInt(item.get("progress"));

		//999代表新進榜
		if(i == 999)
			rank_icon.setImageResource(R.drawable.rank_new_r1);
		else{
			// Other values pick an icon by sign: for example 3 shows the up arrow, -2 the down
			// arrow and 0 the even mark.
			if(i > 0){
				rank_icon.setImageResource(R.drawable.rank_up_r1);
			}else if(i < 0){
				rank_icon.setImageResource(R.drawable.rank_down_r1);
			}else{
				rank_icon.setImageResource(R.drawable.rank_even_r1);
			}
		}

		// The listen tag encodes the click action. The literal "audio_url" means play this row in
		// MusicRankListen_Dialog. Any other non-null tag is a URL for WebView_Dialog. Null, with
		// the button hidden, means nothing to play.
		if(item.get("audio_url")==null){
			// Without an audio_url, the URL comes from the "record" preferences under "sidx_" plus
			// the row's sidx. An empty or literal "null" value hides the button.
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
	
	
	/**
	 * The banner joins singer and name on one line with " - " and shows the album.
	 */
	private void initTopData(Map<String, String> item){
		music_info.setText(item.get("singer")+" - "+item.get("name"));
		music_album.setText("專輯："+item.get("album"));
	}
	
	/**
	 * Compact rows put singer and name on separate lines and show the publisher instead of the
	 * album.
	 */
	private void initOthersData(Map<String, String> item){
		music_info.setText(item.get("singer")+"\n"+item.get("name"));
		music_album.setText("發行："+item.get("publisher"));
	}
	
	
	private void setListener(final int position){
		// Copied to a final local because the listen field is overwritten by the next getView,
		// while the handler must keep this row's button.
		final View listenView = listen;
		listenView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Nothing happens unless checkNoInternetDialog returns true. context must be a
				// MainActivity, because it is cast for both the check and the fragment manager.
				if(new DialogTools().checkNoInternetDialog((FragmentActivity)context))
					if(listenView.getTag()!=null)
						if(listenView.getTag().toString().equals("audio_url")){//直接撥放
							
							// Exceptions while showing either dialog are printed and not rethrown.
							try{
							MusicRankListen_Dialog musicRankListen_Dialog = new MusicRankListen_Dialog();
							// The dialog receives the whole row map, not just a URL.
							musicRankListen_Dialog.item=mLinkedList.get(position);
							musicRankListen_Dialog.show(((MainActivity)context).getSupportFragmentManager().beginTransaction(), "MusicRankListen_Dialog");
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
	
	private boolean isTop(int position){
		// Only position 0 gets the banner layout and the single-line title.
		return position == 0;
	}
}

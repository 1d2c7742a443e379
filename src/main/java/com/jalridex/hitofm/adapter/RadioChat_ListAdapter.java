/*
 * Renders chat list rows, inflating a fresh row each time and storing its views in fields that
 * getView fills before styling and populating them. A map with an "advertisement" key becomes a
 * banner row with the avatar, name and message hidden. Any other row shows an avatar, the poster's
 * name with the post time, and the content. A message is styled one of three ways: "type" "1"
 * gives dark text with clickable links, a DJ post gives red text with clickable links, and
 * everything else gives a plain bubble.
 */
package com.jalridex.hitofm.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.ADImage;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RadioChat_ListAdapter extends SimpleAdapter{
	private Context context;
	/**
	 * The cast to LinkedList fails at construction if the data is another List type.
	 */
	private LinkedList<Map<String, String>> mLinkedList;
	
	//text
	private TextView name, message;
	
	//image
	private ImageView image;
	
	//ADImage
	private ADImage ADimage;

	@SuppressWarnings("unchecked")
	public RadioChat_ListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		
		super(context, data, resource, from, to);
		this.context = context;
		mLinkedList = (LinkedList<Map<String, String>>) data;
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so each row is freshly inflated and starts from the XML
		// defaults.
		View view = LayoutInflater.from(context).inflate(R.layout.radio_chat_item, parent, false);
		getLayout(view);
		setLayout(position);
		initData(view,position);
		 
		return view;
	}
	
	
	private void getLayout(View v){
		
		ADimage = (ADImage) v.findViewById(R.id.ADimage);
		image = (ImageView) v.findViewById(R.id.image);
		name = (TextView) v.findViewById(R.id.name);
		message = (TextView) v.findViewById(R.id.message);
	}
	
	private void setLayout(int position){
		

		// This changes the XML layout params in place, making the avatar 54 by 54 scaled pixels.
		image.getLayoutParams().width = MainActivity.getPX(54);
		image.getLayoutParams().height = MainActivity.getPX(54);
		
		// The first row gets a 12 top padding instead of 6, to clear the list's top edge.
		name.setPadding(MainActivity.getPX(14), (position == 0) ? MainActivity.getPX(12) : MainActivity.getPX(6), 0, MainActivity.getPX(4));
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(20));
		
		((RelativeLayout.LayoutParams)message.getLayoutParams()).bottomMargin = MainActivity.getPX(10);
		message.setPadding(MainActivity.getPX(21), MainActivity.getPX(6), MainActivity.getPX(14), MainActivity.getPX(8));
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));

	}
	
	private void initData(View view , int position){


		Map<String,String> map = mLinkedList.get(position);

		//是否為AD
		if(map.containsKey("advertisement")){
			// The row shows the chat banner whose idx the map holds.
			ADimage.setSearch("1", map.get("advertisement"));
			// Hiding the avatar, name and message leaves only the banner in the row.
			image.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			message.setVisibility(View.GONE);

		}else{
			
			// Only message rows get horizontal padding; banner rows keep the layout's own padding.
			view.setPadding(MainActivity.getPX(8), 0, MainActivity.getPX(8), 0);

			// Both a missing value and the literal string "null" skip loading, leaving the avatar
			// as the layout defines it. The last string passed is the URL with each "/" replaced
			// by "_", so "a/b.png" becomes "a_b.png".
			if(map.get("head_img") != null && !"null".equals(map.get("head_img"))){
				
				ImageTools.LoadCircleImage(image, 0 , 0, map.get("head_img"), 150, map.get("head_img").replace("/", "_"), false);
			}

			// name must be present, because parseName calls equals on it.
			name.setText(parseName(map.get("name")) + " " + map.get("post_time"));

			message.setText(map.get("content"));

			// type "1" is checked before is_dj, so such a message keeps dark text with clickable
			// web links even if is_dj is "true".
			if (map.containsKey("type")
					&& "1".equals(map.get("type"))) {

				message.setBackgroundResource(R.drawable.msg_bg_bottom);

				message.setAutoLinkMask(Linkify.WEB_URLS);
				message.setMovementMethod(LinkMovementMethod.getInstance());
				message.setTextIsSelectable(true);

				message.setTextColor(0xFF333333);

			} else {
				// DJ posts are styled like type "1" messages but in red (0xFFF11919).
				if (map.containsKey("is_dj")
						&& "true".equals(map.get("is_dj"))) {
					message.setBackgroundResource(R.drawable.msg_bg_bottom);

					message.setAutoLinkMask(Linkify.WEB_URLS);
					message.setMovementMethod(LinkMovementMethod
							.getInstance());
					message.setTextIsSelectable(true);
					message.setTextColor(0xFFF11919);

				} else {
					message.setBackgroundResource(R.drawable.msg_bg);

					// A mask of 0 turns off automatic link detection for ordinary messages.
					message.setAutoLinkMask(0);
					message.setTextIsSelectable(false);
					message.setTextColor(0xFF333333);
				}
			}
		}
		
	}
	
	private String parseName(String name){

		// The literal string "null" is shown as 訪客; any other value is shown unchanged.
		return name.equals("null") ? "訪客" : name;
	}

}

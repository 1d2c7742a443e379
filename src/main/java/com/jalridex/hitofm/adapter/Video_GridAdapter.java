/*
 * Fills a grid with video tiles from the list of the VideoFragment at the front of
 * MainActivity.VideoStack. Both the count and each tile's data are read from that list at call
 * time, so the grid always shows whichever fragment is first on the stack. Each getView inflates a
 * new tile, sizes it, then sets the title and loads the image. Entries carrying a "fake" key take
 * up a cell but stay invisible.
 */
package com.jalridex.hitofm.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.fragment.VideoFragment;

import java.util.Map;

public class Video_GridAdapter extends BaseAdapter {
	private ImageView image;
	private TextView text;
	private Context context;

	public Video_GridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Precondition: the first element of VideoStack must be a VideoFragment, or the cast
		// throws; an empty stack also throws.
		return ((VideoFragment)MainActivity.VideoStack.getFirst()).mLinkedList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; tile data is read directly from the fragment's list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(context);
		convertView = mInflater.inflate(R.layout.video_item, parent, false);

		convertView.getLayoutParams().width = MainActivity.getPX(305);
		// Positions 0 and 1 are 325 pixels tall, which is 305 plus 20 pixels of top padding, so
		// their content keeps the same 305-pixel height as every other tile.
		if (position == 0 || position == 1) {
			convertView.getLayoutParams().height = MainActivity.getPX(325);
			convertView.setPadding(0, MainActivity.getPX(20), 0, 0);
		} else {
			convertView.getLayoutParams().height = MainActivity.getPX(305);
		}

		getLayout(convertView);
		setLayout();
		initData(convertView, position);
		return convertView;
	}

	private void getLayout(View convertView) {
		image = (ImageView) convertView.findViewById(R.id.image);
		text = (TextView) convertView.findViewById(R.id.text);
	}

	private void setLayout() {
		text.setPadding(MainActivity.getPX(10), 0, MainActivity.getPX(10), MainActivity.getPX(10));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));// 設定字體大小 單位px
	}

	private void initData(View convertView, final int position) {
		Map<String, String> Item = ((VideoFragment)MainActivity.VideoStack.getFirst()).mLinkedList.get(position);
		if (Item.containsKey("fake")) {
			// A fake entry leaves its tile blank; no text or image is set.
			convertView.setVisibility(View.INVISIBLE);
		} else {
			text.setText(Item.get("title"));
			// The last argument is the URL's last ten characters, or the whole URL if it is
			// shorter, with "/" replaced by "_". For example, a URL ending "/x/ab/c.png" gives
			// "x_ab_c.png".
			ImageTools.LoadImage(image, 0, 0, Item.get("image_url"), Item.get("image_url").substring(Math.max(0,Item.get("image_url").length()-10)).replace("/", "_"));
		}

	}
}

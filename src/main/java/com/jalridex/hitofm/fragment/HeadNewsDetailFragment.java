/*
 * Shows one head-news item in full: title, formatted publish date, body text and its images;
 * tapping an image opens an album dialog at that image. The item map comes through the constructor
 * and is also stored in the fragment arguments, from which onCreate restores it when the
 * no-argument constructor was used. While this screen is open, the first fragment of
 * MainActivity.RadioStack has its radio hidden, and onBack shows it again.
 */
package com.jalridex.hitofm.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.dialog.EventsAlbum_Dialog;
import com.jalridex.hitofm.service.Back;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HeadNewsDetailFragment extends OlisFragment {
	private RelativeLayout content_layout;
	private TextView title;
	private TextView date;
	private ImageView star;
	private ImageView image;
	private TextView content;
	private LinearLayout imageContent;
	private int position;
	private boolean isStar = false;
	private RelativeLayout msg_layout;
	private View line;
	private Map<String, Object> item;
	private LinkedList<String> ImageList;

	/**
	 * Needed so the framework can recreate the fragment; item then comes from the arguments in
	 * onCreate.
	 */
	public HeadNewsDetailFragment() {
	}

	/**
	 * item must hold "title", "content" and "publish_time", since each is read with toString().
	 * "image_url" must be a LinkedList<String> or null, or the cast throws. A copy is kept in the
	 * arguments, so a recreated instance gets it back.
	 */
	public HeadNewsDetailFragment(Map<String, Object> item) {
		this.item = item;
		ImageList = (LinkedList<String>) item.get("image_url");
		Bundle args = new Bundle();
		args.putSerializable("item", new HashMap<>(item));
		setArguments(args);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// item is null only when the no-argument constructor ran, so the copy the other
		// constructor put in the arguments is used.
		if (item == null && getArguments() != null) {
			item = (Map<String, Object>) getArguments().getSerializable("item");
			// Kept arguments give the list back as another kind of List.
			if (item.get("image_url") != null)
				ImageList = new LinkedList<>((List<String>) item.get("image_url"));
		}
		((RadioFragment) MainActivity.RadioStack.getFirst()).hideRadio();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.events_detail_page, container,
				false);
		view.setPadding(MainActivity.getPX(20), 0, MainActivity.getPX(20), 0);

		getLayout(view);
		setLayout();
		initData();
		setListener();
		setTopBar();
		return view;
	}

	private void getLayout(View view) {
		content_layout = (RelativeLayout) view
				.findViewById(R.id.content_layout);
		title = (TextView) view.findViewById(R.id.title);
		line = view.findViewById(R.id.line);
		date = (TextView) view.findViewById(R.id.date);
		star = (ImageView) view.findViewById(R.id.star);
		image = (ImageView) view.findViewById(R.id.image);
		content = (TextView) view.findViewById(R.id.content);
		imageContent = (LinearLayout) view.findViewById(R.id.imageContent);
		msg_layout = (RelativeLayout) view.findViewById(R.id.msg_layout);

		// The message area in the shared layout is hidden here, and nothing in this class shows it
		// again.
		view.findViewById(R.id.bottom).getLayoutParams().height = MainActivity
				.getPX(200);
		msg_layout.setVisibility(View.GONE);
	}

	private void setLayout() {
		// The existing params of content_layout are replaced outright, so only the size and margin
		// set here apply.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		p.setMargins(0, MainActivity.getPX(20), 0, 0);
		content_layout.setLayoutParams(p);
		content_layout.setPadding(MainActivity.getPX(20),
				MainActivity.getPX(20), MainActivity.getPX(20), 0);

		// COMPLEX_UNIT_PX applies the value from getPX as a raw pixel count, with no further
		// scaling.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));

		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p2.addRule(RelativeLayout.BELOW, R.id.title);
		p2.setMargins(0, MainActivity.getPX(16), 0, 0);
		p2.height = MainActivity.getPX(2);
		line.setLayoutParams(p2);

		date.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(24));
		date.setPadding(0, MainActivity.getPX(26), 0, MainActivity.getPX(34));

		star.getLayoutParams().width = MainActivity.getPX(88);
		star.getLayoutParams().height = MainActivity.getPX(88);

		content.setPadding(0, MainActivity.getPX(24), 0, 0);
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
	}

	private void initData() {
		// Only the part before the first space is parsed, so any time of day is dropped.
		date.setText(parseDate(item.get("publish_time").toString().split(" ")[0]));
		title.setText(item.get("title").toString());
		content.setText(item.get("content").toString());

		// A non-null list must have at least one entry, since getFirst() is called. The first
		// image goes in the header view, and the rest are appended below it.
		if (ImageList != null && !ImageList.equals("null")) {
			image.setVisibility(View.VISIBLE);
			ImageTools.LoadImage(image, 0, 0, ImageList.getFirst());
			for (int i = 1; i < ImageList.size(); i++) {
				ImageView iv = new ImageView(getActivity());
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				p.setMargins(0, MainActivity.getPX(10), 0, 0);
				iv.setLayoutParams(p);
				iv.setAdjustViewBounds(true);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageResource(R.drawable.default_hitfm);
				ImageTools.LoadImage(iv, 0, 0, ImageList.get(i));
				imageContent.addView(iv);
				// A final copy of i is needed for the listener. Image i opens the album at index
				// i, matching its place in ImageList, while the header image opens it at 0.
				final int page = i;
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goEventsAlbum_Dialog(page);
					}
				});
			}
		}
	}

	private String parseDate(String date) {
		// Expects year-month-day separated by hyphens. The middle part becomes a month name and
		// the output reads month, day, then year, so a month part of 03 with a day of 05 gives
		// March 05 , then the year. The day keeps any leading zero.
		String month = parseMonth(Integer.parseInt(date.split("-")[1]));
		return month + " " + date.split("-")[2] + " , "
				+ date.split("-")[0];
	}

	private void setListener() {
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goEventsAlbum_Dialog(0);
			}
		});
	}

	private void goEventsAlbum_Dialog(int position) {
		// Passes the whole image list with the tapped index, plus title and content, to the
		// dialog.
		EventsAlbum_Dialog dia = new EventsAlbum_Dialog(ImageList, position,
				item.get("title").toString(), item.get("content").toString());
		dia.show(getActivity().getSupportFragmentManager(),
				"EventsAlbum_Dialog");
	}

	@Override
	public void setTopBar() {
		Back.leftToBack("播放");
		Back.setTitle(false, "", false, false);
		Back.rightToSetting();
		MainActivity.getGATools().sendView("HeadNewsDetail");
	}

	@Override
	public void onBack() {
		// Removes whatever fragment is last on RadioStack, then shows the radio on the first
		// entry, which onCreate hid. That first entry must be a RadioFragment, or the cast throws.
		Fragment fragment = MainActivity.RadioStack.getLast();
		MainActivity.RadioStack.removeLast();

		MainActivity.removeFragment(fragment);
		((RadioFragment) MainActivity.RadioStack.getFirst()).showRadio();
	}

	/**
	 * Maps 1 to 12 onto English month names. Any other number gives an empty string, so the
	 * formatted date then starts with a space.
	 */
	private String parseMonth(int month) {
		String str = "";
		switch (month) {
		case 1:
			str = "January";
			break;
		case 2:
			str = "February";
			break;
		case 3:
			str = "March";
			break;
		case 4:
			str = "April";
			break;
		case 5:
			str = "May";
			break;
		case 6:
			str = "June";
			break;
		case 7:
			str = "July";
			break;
		case 8:
			str = "August";
			break;
		case 9:
			str = "September";
			break;
		case 10:
			str = "October";
			break;
		case 11:
			str = "November";
			break;
		case 12:
			str = "December";
			break;
		default:
			break;
		}
		return str;
	}
}

/*
 * Shows one news item inside a ListView made of a 20 px spacer header, a header view (title, date,
 * star, images, message bar), message rows from the adapter and a 200 px footer. The item comes
 * either from a serialized list in the arguments at `position`, or, when `isStar` is set, from the
 * star pager's list each time `getItem` runs. `onCreateView` builds and sizes the views, fills
 * them from the item and the local SQLite tables, loads messages 400 ms later, then wires
 * listeners. It also shows a video thumbnail when the "record" preferences hold both a video URL
 * and an image for the item's nidx. The item map is shared and mutable: its "isStarred" key is
 * written here and by the star dialogs.
 */
package com.jalridex.hitofm.page;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.jalridex.ImageService.ImageTools;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.U2Activity;
import com.jalridex.hitofm.adapter.EventsDetail_Msg_ListAdapter;
import com.jalridex.hitofm.adapter.Star_PageAdapter;
import com.jalridex.hitofm.dialog.ChoiceDialog;
import com.jalridex.hitofm.dialog.EventsAlbum_Dialog;
import com.jalridex.hitofm.dialog.NewsMsgDialog;
import com.jalridex.hitofm.fragment.StarFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class EventsDetailPage extends Fragment {
	
	/**
	 * Holds `this` so that anonymous listeners can hand the page to NewsMsgDialog.
	 */
	private EventsDetailPage Parent;
	private View Header;			//ListView Header View
	private RelativeLayout msg_layout;
	private ListView ListView;
	private EventsDetail_Msg_ListAdapter adapter;
	private RelativeLayout content_layout;
	private TextView title;
	private View line;
	private TextView date;
	private ImageView star;
	private ChoiceDialog choiceDialog;
	private ImageView image;
	private TextView content;
	private LinearLayout imageContent;
	private TextView msg;
	
	
	/**
	 * Chooses where the item comes from: false reads it once from the arguments, true re-reads it
	 * from the star pager through `getItem`.
	 */
	private boolean isStar = false;
	/**
	 * Left null in `onCreate` when `isStar` is true; `getItem` fills it later, so the first use
	 * must come after `initData`.
	 */
	private Map<String ,String > item;
	/**
	 * The adapter holds this same list, so `initNewsMsg` refills it in place instead of replacing
	 * it.
	 */
	private LinkedList<Map<String,String>> mLinkedList = new LinkedList<Map<String,String>>();
	private int position;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			position = getArguments().getInt("position");
			isStar = getArguments().getBoolean("isStar");
			// A missing "myLinkedList" argument or an out-of-range position throws here for
			// non-star pages.
			if(isStar == false){
				@SuppressWarnings("unchecked")
				LinkedList<Map<String,String>> itemMapList = (LinkedList<Map<String,String>>)getArguments().getSerializable("myLinkedList");
				item = itemMapList.get(position);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.events_detail_page, container, false);
		view.setPadding(MainActivity.getPX(20), 0, MainActivity.getPX(20), 0);
		Parent = this;
		getLayout(view);
		setLayout();
		initData();
		// Messages load 400 ms after view creation; the result handler checks `getActivity()`
		// because the page may be detached by then.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				initNewsMsg();
			}
		}, 400);
		setListener();
		
		
		// For star pages, `item` is only set here because `initData` has already called `getItem`.
		String nidx = item.get("nidx");
		
		final String video_url = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE).getString("video_url_"+nidx, "");
		String video_img = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE).getString("video_img_"+nidx, "");
		
		// Both preference values must be non-empty before the thumbnail is shown; either one
		// missing leaves the player view untouched.
		if(!"".equals(video_url) && !"".equals(video_img)){
			
			ImageView U2Player = Header.findViewById(R.id.U2Player);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) U2Player.getLayoutParams();
			layoutParams.setMargins(0, MainActivity.getPX(10), 0, MainActivity.getPX(10));
			
			ImageTools.LoadImage(U2Player, video_img);
			
			U2Player.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),U2Activity.class);
					Bundle bundle = new Bundle();
					// Takes the text after the last "watch?v=" and cuts it at the first "&", so a
					// URL ending "watch?v=abc123&t=5" yields "abc123". Without "watch?v=",
					// lastIndexOf gives -1 and the substring starts at index 7.
					String v = video_url.substring(video_url.lastIndexOf("watch?v=") + 8);
					String videoID = v.split("&")[0];
					
					float TimeMillis = -1;
					bundle.putString("videoID", videoID);
					bundle.putFloat("TimeMillis", TimeMillis);
					intent.putExtras(bundle);
					// Started through the activity, so the result goes to the activity's
					// `onActivityResult`, not to this fragment's.
					getActivity().startActivityForResult(intent, 333);
				}
			});
		}
		
		return view;
	}
	
	
	/**
	 * Adds the headers and the footer before `setLayout` sets the adapter; the spacer comes first,
	 * so the content header is the second header row.
	 */
	private void getLayout(View mContent){
		View header = new View(getActivity());
		// Width stays MATCH_PARENT; the height is overwritten with 20 px on the next line.
		AbsListView.LayoutParams params0 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		params0.height = MainActivity.getPX(20);
		header.setLayoutParams(params0);
		
		// Inflated with no parent, so the ListView gives it layout params when it is added as a
		// header.
		Header = LayoutInflater.from(getActivity()).inflate(R.layout.events_detail_header, null);
		content_layout = Header.findViewById(R.id.content_layout);
		title = Header.findViewById(R.id.title);
		line = Header.findViewById(R.id.line);
		date = Header.findViewById(R.id.date);
		star = Header.findViewById(R.id.star);
		image = Header.findViewById(R.id.image);
		content = Header.findViewById(R.id.content);
		imageContent = (LinearLayout)Header.findViewById(R.id.imageContent);
		msg_layout = Header.findViewById(R.id.msg_layout);
		msg = Header.findViewById(R.id.msg);
		
		
		View bottom = new View(getActivity());
		AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		params1.height = MainActivity.getPX(200);
		bottom.setBackgroundResource(R.color.list_item_background);
		bottom.setLayoutParams(params1);
		
		
		ListView = (ListView)mContent.findViewById(R.id.ListView);
		ListView.addHeaderView(header);
		ListView.addHeaderView(Header);
		ListView.addFooterView(bottom);
	}
	
	private void setLayout(){
		AbsListView.LayoutParams params0 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		content_layout.setLayoutParams(params0);
		content_layout.setPadding(MainActivity.getPX(20), MainActivity.getPX(20), MainActivity.getPX(20), 0);
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.title);
		params.setMargins(0, MainActivity.getPX(16), 0, 0);
		params.height = MainActivity.getPX(2);
		line.setLayoutParams(params);
		
		date.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(24));
		date.setPadding(0, MainActivity.getPX(26), 0, MainActivity.getPX(34));
		
		star.getLayoutParams().width = MainActivity.getPX(88);
		star.getLayoutParams().height = MainActivity.getPX(88);
		
		content.setPadding(0, MainActivity.getPX(24), 0, 0);
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		
		
		msg_layout.getLayoutParams().height = MainActivity.getPX(88);
		Drawable drawable = getResources().getDrawable(R.drawable.icon_message);
		// `setCompoundDrawables` draws with the bounds as set, so without this the icon would have
		// empty bounds.
		drawable.setBounds(0, 0, MainActivity.getPX(50), MainActivity.getPX(50));
		msg.setCompoundDrawables(drawable, null, null, null);
		msg.setCompoundDrawablePadding(MainActivity.getPX(4));
		msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		
		
		ListView.setDividerHeight(0);
		// The adapter gets the current `item`, which for star pages is still null at this point,
		// because `initData` runs afterwards.
		adapter = new EventsDetail_Msg_ListAdapter(getActivity(), mLinkedList, item, this);
		ListView.setAdapter(adapter);
	}
	
	/**
	 * Image URLs in album order: the main image first, if one exists, then the others; the indexes
	 * are the album dialog's page numbers.
	 */
	private LinkedList<String> ImageList = new LinkedList<String>();
	private void initData(){
		final Map<String, String> item = getItem();
		
		// Only items whose type is "2" show the star button.
		if("2".equals(item.get("type"))){
			star.setVisibility(View.VISIBLE);
		}
		
		// Uses the text before the first space. A date part whose fields are a year, "03" and "07"
		// becomes "March 07 , " followed by the year.
		date.setText( parseDate( item.get("publish_time").split(" ")[0] ) );
		
		title.setText(item.get("title"));
		content.setText(item.get("content"));
		
		SQLiteTool mSQLiteTool = new SQLiteTool(MainActivity.context,false);
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(item.get("nidx"));
		
		// Star pages are starred by definition; other pages count as starred when NewsLike has any
		// row for this nidx.
		if(isStar){
			item.put("isStarred", "true");
			star.setImageResource(R.drawable.star_active_selector);
		}else{
			item.put("isStarred", "false");
			star.setImageResource(R.drawable.star_selector);
			Cursor select = mSQLiteTool.selectRawQuery("select idx from NewsLike where nidx = ?", arrayList);
			if(select.moveToNext()){
				item.put("isStarred", "true");
				star.setImageResource(R.drawable.star_active_selector);
			}
			select.close();
		}
		
		// Item images are queried only when the item has "image_s_url", even though that value
		// itself is never read here.
		if(item.get("image_s_url") != null){
			// The field outlives the view, so clearing it keeps a recreated view from duplicating
			// URLs.
			ImageList.clear();
			Cursor selectMainImage = mSQLiteTool.selectRawQuery("select idx,image_url from NewsImage where nidx = ? and isMain = 1", arrayList);
				// Only the first main-image row is used.
				if(selectMainImage.moveToNext()){
					image.setVisibility(View.VISIBLE);
					Glide.with(requireActivity()).load(selectMainImage.getString(1)).into(image);
					ImageList.add(selectMainImage.getString(1));
				}
			selectMainImage.close();
			Cursor selectAnotherImage = mSQLiteTool.selectRawQuery("select idx,image_url from NewsImage where nidx = ? and isMain != 1", arrayList);
			while(selectAnotherImage.moveToNext()){
				ImageView mImageView = new ImageView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, MainActivity.getPX(10), 0, 0);
				mImageView.setLayoutParams(layoutParams);
				mImageView.setAdjustViewBounds(true);
				mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The default image is shown until Glide replaces it.
				mImageView.setImageResource(R.drawable.default_hitfm);
				
				Glide.with(requireActivity()).load(selectAnotherImage.getString(1)).into(mImageView);
				ImageList.add(selectAnotherImage.getString(1));
				imageContent.addView(mImageView);
				// The index is taken right after adding. With a main image, the first extra image
				// is page 1; without one, it is page 0.
				final int page = ImageList.size() - 1;
				mImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						goEventsAlbum_Dialog(page);
					}
				});
			}
			selectAnotherImage.close();
		}
		// Closed only after all three cursors are done.
		mSQLiteTool.close();
	}
	
	/**
	 * Expects "year-month-day"; a non-numeric month throws NumberFormatException, and fewer than
	 * three parts throws ArrayIndexOutOfBoundsException.
	 */
	private String parseDate(String Data){
		int month = Integer.parseInt(Data.split("-")[1]);
		return parseMonth(month)+" "+Data.split("-")[2] +" , "+ Data.split("-")[0]; 
	}
	
	
	/**
	 * On success, replaces the list contents and refreshes the adapter. A null result, or a page
	 * with no activity, leaves the shown messages unchanged.
	 */
	public void initNewsMsg(){
		final Map<String, String> item = getItem();
		new HitFMAPI.GetNewsMsgTask(getActivity(),item.get("nidx")) {
			@Override
			protected void onPostExecute(LinkedList<Map<String, String>> messages) {
				super.onPostExecute(messages);
				if(messages != null && getActivity() != null ){
					mLinkedList.clear();
					mLinkedList.addAll(messages);
					adapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}
	
	
	/**
	 * The listeners capture the item map as it is now; the star handlers keep "isStarred" in that
	 * map in step with the dialog outcome.
	 */
	private void setListener(){
		final Map<String, String> item = getItem();
		
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goEventsAlbum_Dialog(0);
			}
		});
		
		star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is kept in `choiceDialog` so that `onDestroyView` can dismiss it.
				// Unliking flips the flag only on confirm, and liking flips it only when the
				// animation ends.
				if("true".equals(item.get("isStarred"))){
					choiceDialog = new DialogTools(){
						@Override
						protected void Dislike_onConfirm() {
							item.put("isStarred", "false");
			    		};
					}.Dislike("news", getActivity(),  item.get("nidx"));
				}else{
					choiceDialog = new DialogTools(){
						@Override
						protected void Like_onAnimEnd() {
							item.put("isStarred", "true");
						};
					}.Like("news", getActivity(), item.get("nidx"));
				}
			}
		});
		
		
		msg_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Passes `Parent` so the message dialog has a reference to this page.
				NewsMsgDialog.newInstance(item.get("nidx"),item.get("type"),Parent).show(getActivity().getSupportFragmentManager().beginTransaction(), "");
			}
		});
	}
	
	/**
	 * A like or unlike refreshes the pager, which rebuilds this page: its star dialog goes with it.
	 */
	@Override
	public void onDestroyView() {
		if (choiceDialog != null)
			choiceDialog.dismissAllowingStateLoss();
		super.onDestroyView();
	}

	/**
	 * `position` indexes `ImageList`; the main image click passes 0.
	 */
	private void goEventsAlbum_Dialog(int position){
		Map<String, String> item = getItem();
		new EventsAlbum_Dialog(ImageList, position, item.get("title"), item.get("content")).show(getActivity().getSupportFragmentManager(),"EventsAlbum_Dialog");
	}
	
	
	
	/**
	 * Star pages read the map from StarFragment's pager adapter at `position` on every call and
	 * store it in `item`. Other pages return the map set in `onCreate`.
	 */
	private  Map<String, String> getItem(){
		if(isStar){
			Star_PageAdapter adapter = (Star_PageAdapter)StarFragment.jazzyViewPager.getAdapter();
			item = adapter.starEventsListFragment.mLinkedList.get(position);
		}
		return item;
	}
	
	/**
	 * Any value outside 1 to 12 gives an empty string.
	 */
	private String parseMonth(int month){
        // January(1) to December(12)
        String result = "";
        switch (month) {
            case 1:
                result = "January";
                break;
            case 2:
                result = "February";
                break;
            case 3:
                result = "March";
                break;
            case 4:
                result = "April";
                break;
            case 5:
                result = "May";
                break;
            case 6:
                result = "June";
                break;
            case 7:
                result = "July";
                break;
            case 8:
                result = "August";
                break;
            case 9:
                result = "September";
                break;
            case 10:
                result = "October";
                break;
            case 11:
                result = "November";
                break;
            case 12:
                result = "December";
                break;
        }
        return result;
    }
}

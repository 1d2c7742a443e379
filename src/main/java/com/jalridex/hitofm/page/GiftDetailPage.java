/*
 * Shows one gift coupon: title, content, an optional image, the remaining count and an action
 * button. The button's tag holds one of six mode constants, and its text shows that mode. The item
 * arrives through the constructor and comes back from the arguments after recreation. `setGetMode`
 * picks the mode from "hit", "isSubmitInfo", "remain" and "nextTime", and `getGift` dispatches on
 * the stored tag. In countdown mode, `parseTime` queues an `updateCDTask`, which calls
 * `setGetMode` again; that loop ends when another mode is chosen or `onDestroyView` clears
 * `getGift`.
 */
package com.jalridex.hitofm.page;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.Tools.FBTools;
import com.jalridex.hitofm.Tools.GlobeTimeService;
import com.jalridex.hitofm.dialog.GiftAlbum_Dialog;
import com.jalridex.hitofm.fragment.GiftDetailFragment;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;

public class GiftDetailPage extends Fragment {
	
	private RelativeLayout content_layout;
	private TextView title;
	private View line;
	private Button getGift;
	private TextView lastNumber;
	private ImageView facebook;
	private ImageView image;
	private TextView content;
	/**
	 * Stored as the button's tag and read back by parsing the tag's string form in `getGift`.
	 */
	private final int GetMode = 0;
	private final int TakeMode = 1;
	private final int CDMode = 2;
	private final int SubmitMode = 3;
	private final int EmptyMode = 4;
	private final int ContactMode = 5;
	private Map<String, String> item;
	
	/**
	 * The no-argument constructor lets the framework recreate the fragment; `onCreate` then
	 * restores the item from the arguments.
	 */
	public GiftDetailPage(){
	}
	
	/**
	 * The item must contain "title", "content", "limit", "hit", "isSubmitInfo" and "remain"; a
	 * missing one throws NullPointerException on toString(). It is also kept in the arguments, so
	 * a recreated instance gets it back.
	 */
	public GiftDetailPage(Map<String, String> item){
		this.item = item;
		Bundle args = new Bundle();
		// The map must be Serializable, otherwise this cast throws ClassCastException.
		args.putSerializable("item", (Serializable) item);
		setArguments(args);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null)
			item = (Map<String, String>) getArguments().getSerializable("item");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.gift_detail_page, container, false);
		view.setPadding(MainActivity.getPX(20), 0, MainActivity.getPX(20), 0);
		getLayout(view);
		setLayout();
		// Listeners are set before `initData`, but only `initData` sets the tag that the button
		// handler parses.
		setListener();
		initData();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Ends the countdown loop, which runs while getGift is set; a new view starts it again.
		getGift = null;
		super.onDestroyView();
	}
	
	private void getLayout(View mContent){
		content_layout = mContent.findViewById(R.id.content_layout);
		title = mContent.findViewById(R.id.title);
		line = mContent.findViewById(R.id.line);
		getGift = mContent.findViewById(R.id.getGift);
		lastNumber = mContent.findViewById(R.id.lastNumber);
		facebook = mContent.findViewById(R.id.facebook);
		image = mContent.findViewById(R.id.image);
		content = mContent.findViewById(R.id.content);
		
		
		View bottom = mContent.findViewById(R.id.bottom);
		// A 200 px spacer at the bottom of the page.
		bottom.getLayoutParams().height = MainActivity.getPX(200);
	}
	
	private void setLayout(){
		FrameLayout.LayoutParams params0 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		params0.setMargins(0, MainActivity.getPX(20), 0, 0);
		content_layout.setLayoutParams(params0);
		content_layout.setPadding(MainActivity.getPX(20), 0, MainActivity.getPX(20), 0);
		
		title.setPadding(0, MainActivity.getPX(26), 0, 0);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.title);
		params.setMargins(0, MainActivity.getPX(16), 0, MainActivity.getPX(14));
		params.height = MainActivity.getPX(2);
		line.setLayoutParams(params);
		
		getGift.getLayoutParams().width = MainActivity.getPX(106);
		getGift.getLayoutParams().height = MainActivity.getPX(58);
		getGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		
		lastNumber.setPadding(MainActivity.getPX(20), 0, 0, 0);
		lastNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(26));
		
		facebook.getLayoutParams().width = MainActivity.getPX(60);
		facebook.getLayoutParams().height = MainActivity.getPX(60);
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.BELOW, R.id.Info_layout);
		params1.setMargins(0, MainActivity.getPX(30), 0, MainActivity.getPX(26));
		image.setLayoutParams(params1);
		
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
	}
	
	private void setListener(){
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shares the gift's title, content, the app's share link string and the image
				// name.
				new FBTools().PostMessage(getActivity(), 
						item.get("title"), null, 
						item.get("content"), 
						getActivity().getString(R.string.ShareLink), 
						item.get("image_name")
						);
			}
		});
		
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goGiftDetailFragment();
			}
		});
		
		getGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getGift();
			}
		});
	}
	
	private void goGiftDetailFragment(){
		// Does nothing unless GiftStack holds more than one fragment and the last one is a
		// GiftDetailFragment; the dialog is stored on that fragment.
		if(MainActivity.GiftStack.size() > 1){
			Fragment fragment = MainActivity.GiftStack.getLast();
			if(fragment instanceof GiftDetailFragment){
				GiftDetailFragment giftDetailFragment = (GiftDetailFragment) fragment;
				giftDetailFragment.giftAlbum_Dialog = new GiftAlbum_Dialog(false);
				giftDetailFragment.giftAlbum_Dialog.item = item;
				giftDetailFragment.giftAlbum_Dialog.show(getActivity().getSupportFragmentManager(), "GiftAlbum_Dialog");
			}
		}
	}
	
	private void getGift(){
		// A stored uidx of "-1", which is also the default, returns without feedback, as does a
		// false result from the coupon check.
		String uidx = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1");
		if(!uidx.equals("-1")){
			boolean value = new DialogTools().checkFBCouponDialog(getActivity());
			if(value == false){ return; }
		}else{
			return;
		}
		
		//獎券狀態分別是
		//0:GetMode,1:TakeMode,2:CDMode,3:SubmitMode,4:EmptyMode,5:ContactMode
		int tag = Integer.parseInt(getGift.getTag().toString());
		switch(tag){
			case GetMode:
				GiftAlbum_Dialog mGiftAlbum_Dialog = new GiftAlbum_Dialog(true);
				mGiftAlbum_Dialog.item = item;
				mGiftAlbum_Dialog.show(getActivity().getSupportFragmentManager(), "GiftAlbum_Dialog");
				break;
			case TakeMode: 
				// Of the server codes, only 497 is handled here: it sets remain to "0" and
				// re-renders, which gives EmptyMode unless hit is "1". `isAdded` skips the update
				// if the page has been removed.
				new HitFMAPI.TakeCouponTask(getActivity(), uidx , item.get("idx"), item.get("cd"), item){
					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if(isAdded()){
							if(code == 497){
								GiftDetailPage.this.item.put("remain", "0");
								setGetMode();
							}
						}
					}
				}.execute();
			break;
			case CDMode:
				// The dialog receives the countdown text currently on the button.
				new DialogTools().showGiftCDModeDialog(getActivity(), getGift.getText().toString());
			break;
			case SubmitMode:
				new DialogTools().showSubmitInfoDialog(getActivity(), uidx, item.get("idx"), item.get("hit_idx"));
			break;
			case EmptyMode:
				new DialogTools().showGiftEmptyDialog(getActivity());
			break;
			case ContactMode:
				new DialogTools().showGiftContactModeDialog(getActivity());
			break;
		}
	}
	
	private void initData(){
		title.setText(item.get("title"));
		content.setText(item.get("content"));
		// A limit of "0" always gives GetMode with no remaining count; otherwise the count is
		// shown and `setGetMode` picks the mode.
		if(item.get("limit").toString().equals("0")){
			lastNumber.setText("");
			getGift.setTag(GetMode);
			getGift.getLayoutParams().width = MainActivity.getPX(106);
			getGift.setText("領取");
		}else{
			lastNumber.setText("剩餘數量：" + item.get("remain"));
			setGetMode();
		}
		
		if(item.get("image_name") != null){
			image.setVisibility(View.VISIBLE);
			ImageTools.LoadImage(image, 0, 0, item.get("image_name"));
		}
	}
	
	private void setGetMode(){
		// The checks run in priority order: a win first, then sold out, then cooldown, then draw.
		// For example, hit "0", remain "5" and a future nextTime give CDMode.
		if(item.get("hit").toString().equals("1")){
			if(item.get("isSubmitInfo").toString().equals("1")){
				getGift.setTag(ContactMode);
				getGift.getLayoutParams().width = MainActivity.getPX(106);
				getGift.setText("已中獎");
			}else{
				getGift.setTag(SubmitMode);
				getGift.getLayoutParams().width = MainActivity.getPX(106);
				getGift.setText("填寫");
			}
		}else if(item.get("remain").toString().equals("0")){
			getGift.setTag(EmptyMode);
			getGift.getLayoutParams().width = MainActivity.getPX(166);
			getGift.setText("搶購一空");
		}else if(item.get("nextTime") != null){
			Date nowDate = GlobeTimeService.getGlobalTimeDate("");
			Date cd = GlobeTimeService.getGlobalTimeDate(item.get("nextTime"));
			// If the current time is after nextTime the draw is open; otherwise the remaining time
			// is shown.
			if(nowDate.after(cd)){
				takeCouponLayout();
			}else{
				cdLayout(nowDate, cd);
			}
		}else{
			takeCouponLayout();
		}
	}
	
	private void takeCouponLayout(){
		getGift.setTag(TakeMode);
		getGift.getLayoutParams().width = MainActivity.getPX(106);
		getGift.setText("抽獎");
	}
	
	private void cdLayout(Date nowDate, Date cd){
		getGift.setTag(CDMode);
		// The button is wider here than in the 106 px modes, to fit the timer text.
		getGift.getLayoutParams().width = MainActivity.getPX(159);
		String timerString = parseTime( cd.getTime() - nowDate.getTime());
		getGift.setText(timerString);
	}
	
	/**
	 * Formats milliseconds as HH:MM:SS, with hours uncapped. For example, 3,725,000 ms gives 3725
	 * s, which shows as "01:02:05", and 120,000 ms reads "00:02:00".
	 */
	private String parseTime(long timer){
		// Integer division drops partial seconds, so 999 ms shows as "00:00:00".
		long mSeconds = timer/1000;
		int seconds = (int) (mSeconds%60); 
		mSeconds = mSeconds/60;
		int minute = (int) (mSeconds%60);
		int hours = (int) (mSeconds/60);
		// Every countdown render schedules another setGetMode after 1 ms. The loop continues while
		// CDMode is chosen and ends when another mode is set or the view is destroyed.
		new updateCDTask(1).execute();
		return new DecimalFormat("00").format(hours) + ":"
				+ new DecimalFormat("00").format(minute) + ":"
				+ new DecimalFormat("00").format(seconds);
	}
	
	/**
	 * Sleeps `delay` ms on a background thread, then re-checks the mode on the main thread. A
	 * sleep exception is printed, and the check still runs.
	 */
	private class updateCDTask extends AsyncTask<Void, Void, Void> {
		private int delay;
		public updateCDTask(int time){
			delay = time;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(delay);
			} catch (Exception e) {
					e.printStackTrace();
				}
			return null;
		}
		@Override
		protected void onPostExecute(Void value) {
			super.onPostExecute(value);
			// `getGift` is null after `onDestroyView`, which stops the countdown loop.
			if(getGift != null){
				setGetMode();
			}
		}
	}
	
}

/*
 * Runs the radio chat screen: a message list fed from a LinkedList through RadioChat_ListAdapter,
 * a text box with a send button, a live listener counter, and a banner that previews messages
 * arriving while the user is scrolled up. onCreateView runs setup in a fixed order, and
 * setListener depends on the adapter that initData creates. The scroll listener keeps
 * isScrollBottom current. That flag decides whether an adapter change auto-scrolls to the end or
 * addMsg shows the banner instead. Back navigation pops MainActivity.RadioStack, and destroying
 * the view posts a RadioBackEvent.
 */
package com.jalridex.hitofm.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.ADImage;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.adapter.RadioChat_ListAdapter;
import com.jalridex.hitofm.event.RadioBackEvent;
import com.jalridex.hitofm.service.Back;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class RadioChatFragment extends OlisFragment {
	private LinkedList<Map<String, String>> mLinkedList;
	private boolean isScrollBottom = false;
	/**
	 * Starts true so that the hideNewMessage call at the end of setLayout passes its compareAndSet
	 * and hides the banner once at startup; afterwards it mirrors whether the banner is shown.
	 */
	private AtomicBoolean isShowNewMessage = new AtomicBoolean(true);
	/**
	 * "-1" hides the counter, any other text is shown as the count, and null leaves the counter as
	 * the layout defines it.
	 */
	private String LiveCounter;
	private View view;
	public ListView listview;
	private ImageView empty;
	private LinearLayout newMessage_layout;
	private TextView newMessage;
	private Button live_counter;
	private RelativeLayout input_layout;
	private EditText edit;
	private Button enter;
	private ADImage mADimage;

	public RadioChat_ListAdapter adapter;

	public RadioChatFragment() {

	}

	/**
	 * Sets the fields directly rather than through Bundle arguments, so only an instance made by
	 * this factory has the list and counter.
	 */
	public static RadioChatFragment newInstance(
			LinkedList<Map<String, String>> mLinkedList, String LiveCounter) {
		// set Data
		RadioChatFragment fragment = new RadioChatFragment();
		fragment.mLinkedList = mLinkedList;
		fragment.LiveCounter = LiveCounter;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater
				.inflate(R.layout.radio_chat_layout, container, false);
		// Views must be looked up before sizing, and initData must create the adapter before
		// setListener registers an observer on it.
		getLayout(view);
		setLayout();
		initData();
		setListener();
		setTopBar();
		setAnimation();
		new DialogTools().checkFBChatDialog(getActivity());
		return view;
	}

	private void getLayout(View view) {
		// Initializing
		listview = (ListView) view.findViewById(R.id.listview);
		empty = (ImageView) view.findViewById(R.id.empty);
		newMessage_layout = (LinearLayout) view
				.findViewById(R.id.newMessage_layout);
		newMessage = (TextView) view.findViewById(R.id.newMessage);
		live_counter = (Button) view.findViewById(R.id.live_counter);
		input_layout = (RelativeLayout) view.findViewById(R.id.input_layout);
		edit = (EditText) view.findViewById(R.id.edit);
		enter = (Button) view.findViewById(R.id.enter);
		mADimage = (ADImage) view.findViewById(R.id.ADimage);
		// Paired with mADimage.stop() in onDestroy.
		mADimage.start("1");

		/* load LiveCounter */
		if (LiveCounter != null) {
			// At creation the counter is hidden with zero duration, so it never visibly slides out
			// of a freshly built screen.
			if (LiveCounter.equals("-1")) {
				hideLiveCounter(false);
			} else {
				setLiveCounter(LiveCounter);
			}
		}
	}

	private void setLayout() {
		// Set Padding
		listview.setPadding(MainActivity.getPX(20), 0,
				MainActivity.getPX(20), MainActivity.getPX(2));
		listview.setEmptyView(empty);
		empty.setPadding(0, 0, 0, MainActivity.getPX(104));
		empty.getLayoutParams().width = MainActivity.getPX(520);
		empty.getLayoutParams().height = MainActivity.getPX(404);
		newMessage.setPadding(MainActivity.getPX(10), MainActivity.getPX(5),
				MainActivity.getPX(10), MainActivity.getPX(5));
		newMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		Drawable indicator = getResources().getDrawable(
				R.drawable.icon_tri_down);
		indicator.setBounds(0, 0, MainActivity.getPX(22),
				MainActivity.getPX(23));
		newMessage.setCompoundDrawables(indicator, null, null, null);
		newMessage.setCompoundDrawablePadding(MainActivity.getPX(5));
		live_counter.setPadding(MainActivity.getPX(20),
				MainActivity.getPX(5), MainActivity.getPX(20),
				MainActivity.getPX(5));
		live_counter.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		Drawable icon = getResources().getDrawable(R.drawable.icon_users);
		icon.setBounds(0, 0, MainActivity.getPX(36), MainActivity.getPX(36));
		live_counter.setCompoundDrawables(icon, null, null, null);
		live_counter.setCompoundDrawablePadding(MainActivity.getPX(5));
		input_layout.setPadding(MainActivity.getPX(20), 0,
				MainActivity.getPX(20), 0);
		input_layout.getLayoutParams().height = MainActivity.getPX(104);
		edit.setPadding(MainActivity.getPX(10), 0, MainActivity.getPX(10), 0);
		edit.getLayoutParams().width = MainActivity.getPX(478);
		edit.getLayoutParams().height = MainActivity.getPX(68);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(26));
		
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Limit input to three lines by removing the last typed character
				if(edit.getLineCount() > 3)
				{
					String str = s.toString();
					int index = edit.getSelectionStart();
					// A selection range, a cursor at the end or a cursor at position 0 falls back
					// to dropping the last character. Otherwise the character before the cursor is
					// cut; for example, "abcd" with the cursor at 3 becomes "ab" + "d" = "abd".
					if(index != edit.getSelectionEnd() || index >= str.length() || index < 1)
					{	
						str = str.substring(0, s.length()-1);
					}
					else
					{
						str = str.substring(0, index-1) + str.substring(index);
					}
					edit.setText(str);
					// The cursor always moves to the end, even when a character in the middle was
					// removed.
					edit.setSelection(edit.getText().length());
				}
			}
		});
		
		enter.getLayoutParams().width = MainActivity.getPX(102);
		enter.getLayoutParams().height = MainActivity.getPX(68);
		enter.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(26));

		hideNewMessage();
	}

	private void initData() {
		// Set Margin
		adjustListViewMargin();

		/* Set Adapter */
		adapter = new RadioChat_ListAdapter(getActivity(), mLinkedList,
				R.layout.radio_chat_item, null, null);
		listview.setAdapter(adapter);
		
		listview.setDividerHeight(MainActivity.getPX(2));

		// Jumps to the last row 333 ms later instead of at once; the null check covers the view
		// being gone by then.
		listview.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (listview != null) {
					listview.setSelection(adapter.getCount() - 1);
				}
			}

		}, 333);
	}

	/**
	 * Reads the live flag from the first RadioFragment on RadioStack. When live, the list is
	 * pushed down by getPX(360), and the empty image gets the same top padding and extra height
	 * (404 + 360 = 764 before scaling) so its picture stays below the gap. Otherwise both are
	 * reset to the values set in setLayout.
	 */
	public void adjustListViewMargin() {
		if (((RadioFragment) MainActivity.RadioStack.getFirst()).isLive) {
			Back.setSmallDefaultIcon();
			int margin = MainActivity.getPX(360);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listview.getLayoutParams();
			params.topMargin = margin;
			empty.setPadding(0, margin, 0, MainActivity.getPX(104));
			empty.getLayoutParams().height = MainActivity.getPX(404) + margin;
		} else {
			Back.setSmallDJIcon();
			if (listview != null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listview
						.getLayoutParams();
				params.topMargin = 0;
			}
			if (empty != null) {
				empty.setPadding(0, 0, 0, MainActivity.getPX(104));
				empty.getLayoutParams().height = MainActivity.getPX(404);
			}
		}

	}

	private void setListener() {
		// Auto-follows new rows only while the user was already at the bottom, so reading older
		// messages is not interrupted.
		adapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				super.onChanged();
				if (isScrollBottom) {
					scrollToBottom();
				}
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// At the bottom when the last visible row is the last row. For example, first 5 +
				// visible 10 == total 15. An empty list (0 + 0 == 0) also counts as the bottom,
				// which hides the banner.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isScrollBottom = true;
					hideNewMessage();
				} else {
					isScrollBottom = false;
				}
			}
		});

		newMessage_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The banner still receives clicks after fading out, so clicks are ignored unless
				// it is marked as shown.
				if (isShowNewMessage.get())
					scrollToBottom();
			}
		});

		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text shows a dialog. Otherwise sending needs a stored "uidx" other than
				// "-1", a running radio service, a passing internet check and a passing FB chat
				// check; if any of these fails, nothing is sent and the text is kept.
				if (!edit.getText().toString().equals("")) { // 如果有內容
					String uid = getActivity()
							.getSharedPreferences("record", Context.MODE_PRIVATE)
							.getString("uidx", "-1");
					// Short-circuit order means the internet dialog is only checked once the user
					// id and service are present.
					if (!uid.equals("-1") && MainActivity.mRadioService != null && 
							new DialogTools().checkNoInternetDialog(getActivity())) { // 登入狀態
						if (new DialogTools().checkFBChatDialog(getActivity())) {
							/* 發送 */
							new HitFMAPI.SendMsgTask(
									uid,
									String.valueOf(MainActivity.mRadioService
											.getChannel() + 1),
									edit.getText().toString()).execute();
							/* 清空edittext */
							edit.setText("");
							/* 收回鍵盤 */
							hideKetboard();
							/* 捲動到底部 */
							scrollToBottom();
						}
					}
				} else {
					new DialogTools().showChatEmptyDialog(getActivity());
				}
			}
		});
	}

	/**
	 * Posted so the selection runs after pending adapter and layout updates; selecting getCount()
	 * - 1 lands on the newest row.
	 */
	private void scrollToBottom() {
		if (listview != null) {
			listview.post(new Runnable() {
				@Override
				public void run() {
					listview.setSelection(adapter.getCount() - 1);
				}
			});
		}
	}

	private void hideKetboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void setAnimation() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0,
				1.0f);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(500);
		animator.start();
	}

	/**
	 * Only updates the banner preview as "name：content"; it does not add the message to the list.
	 * At the bottom nothing happens here, because the adapter observer scrolls instead.
	 */
	public void addMsg(Map<String, String> map) {
		if (!isScrollBottom) {
			newMessage.setText(map.get("name") + "：" + map.get("content"));
			showNewMessage();
		}
	}

	private void showNewMessage() {
		// compareAndSet means later messages only replace the banner text without restarting the
		// slide-in animation.
		if (isShowNewMessage.compareAndSet(false, true)) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(newMessage_layout,
					"translationY", 0),
					ObjectAnimator.ofFloat(newMessage_layout, "alpha", 1));
			set.setInterpolator(new OvershootInterpolator());
			set.setDuration(500);
			set.start();
		}
	}

	/**
	 * Slides the banner down by getPX(40) while fading it out; a second call does nothing.
	 */
	private void hideNewMessage() {
		if (isShowNewMessage.compareAndSet(true, false)) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(newMessage_layout,
					"translationY", MainActivity.getPX(40)),
					ObjectAnimator.ofFloat(newMessage_layout, "alpha", 0));
			set.setInterpolator(new AnticipateOvershootInterpolator());
			set.setDuration(500);
			set.start();
		}
	}

	/**
	 * "-1" hides the counter with animation; any other value animates it back into place and shows
	 * the text.
	 */
	public void setLiveCounter(String num) {
		if (num.equals("-1")) {
			hideLiveCounter(true);
		} else {
			showLiveCounter();
			live_counter.setText(num);
		}
	}

	private void showLiveCounter() {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(live_counter, "translationX",
				0), ObjectAnimator.ofFloat(live_counter, "alpha", 1));
		set.setDuration(1000);
		set.setInterpolator(new OvershootInterpolator());
		set.start();
	}

	/**
	 * Slides the counter getPX(320) to the right and fades it out, taking 1000 ms or no time at
	 * all.
	 */
	private void hideLiveCounter(boolean isAnimation) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(live_counter, "translationX",
				MainActivity.getPX(320)),
				ObjectAnimator.ofFloat(live_counter, "alpha", 0));
		set.setDuration(isAnimation ? 1000 : 0);
		set.setInterpolator(new OvershootInterpolator());
		set.start();
	}

	@Override
	public void onDestroy() {
		// Also hides the keyboard here, which uses getActivity() and edit's window token.
		mADimage.stop(); // 廣告停止自動捲動
		hideKetboard();
		super.onDestroy();
	}

	@Override
	public void setTopBar() {
		Back.leftToBack("  ");
		Back.showSmallDJInfo();
		Back.setTitle(
				false,
				"",
				false,
				!((RadioFragment) MainActivity.RadioStack.getFirst()).isLive);
		MainActivity.hideMenu_ring(); // 隱藏砲臺icon
		if (getActivity() != null) {
			// 隱藏頂部ProgramList
			getActivity().findViewById(R.id.ProgramListContent)
					.setVisibility(View.GONE);
		}
		if (((RadioFragment) MainActivity.RadioStack.getFirst()).isLive) {
			MainActivity.getGATools().sendView("LiveChat");
		} else {
			MainActivity.getGATools().sendView("MainChat");
		}
		scrollToBottom();
	}

	/**
	 * The fade-out is started, but the fragment is removed right away. The fragment removed is
	 * whichever is last on RadioStack.
	 */
	@Override
	public void onBack() {
		/* 淡出效果 */
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(500);
		animator.start();
		Fragment cur = MainActivity.RadioStack.getLast();
		MainActivity.RadioStack.removeLast();
		MainActivity.removeFragment(cur);
	}

	@Override
	public void onDestroyView() {
		// Posted on every view destruction, before the superclass tears the view down.
		EventBus.getDefault().post(new RadioBackEvent());
		super.onDestroyView();
	}
}

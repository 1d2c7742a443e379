/*
 * Shows a vote list through RadioVote_ListAdapter and marks the options the user already chose.
 * onCreateView restores the list from arguments when needed, then runs initData before the adapter
 * is built, because initData writes the "voted" flags and isVoted that the adapter receives. Saved
 * choices come from the "record" preferences under "VoteCode" plus the first item's "vidx". onBack
 * pops RadioStack, removes the fragment and posts a RadioBackEvent.
 */
package com.jalridex.hitofm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.adapter.RadioVote_ListAdapter;
import com.jalridex.hitofm.event.RadioBackEvent;
import com.jalridex.hitofm.service.Back;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RadioVoteFragment extends OlisFragment {
	private View view;
	private ListView listview;
	/**
	 * Becomes true only when the stored vote code has more than six comma-separated parts; it is
	 * passed to the adapter once at creation.
	 */
	public boolean isVoted = false;
	private int vcount;
	public LinkedList<Map<String, String>> voteList;

	public RadioVoteFragment() {
	}

	// The list is also kept in the arguments, so a recreated instance gets it back.
	public RadioVoteFragment(LinkedList<Map<String, String>> voteList) {
		this.voteList = voteList;
		Bundle args = new Bundle();
		args.putSerializable("voteList", voteList);
		setArguments(args);
	}

	@Override
	@SuppressWarnings("unchecked")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept arguments give the list back as another kind of List.
		if (voteList == null && getArguments() != null)
			voteList = new LinkedList<>((List<Map<String, String>>) getArguments().getSerializable("voteList"));
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.radio_vote_layout, container, false);
		initData();
		getLayout(view);
		setLayout();
		setTopBar();
		setAnimation();
		return view;
	}

	private void initData() {
		// Without a radio service, or with a missing or empty list, no option is marked and
		// isVoted stays false.
		if (MainActivity.mRadioService != null) {
			if (voteList == null) {
				return;
			}

			if (voteList.isEmpty()) {
				return;
			}

			String voteCode = getActivity()
					.getSharedPreferences("record", Context.MODE_PRIVATE)
					.getString("VoteCode" + voteList.getFirst().get("vidx"),
							"-1");
			// Takes the text after the first comma and splits it on commas, then marks every item
			// whose "sidx" matches one of the parts. For example, "x,3,7" marks sidx "3" and "7";
			// it has 3 parts, not more than 6, so isVoted stays false.
			if (!voteCode.equals("-1")) { // 有投票
				String[] arr = voteCode.substring(voteCode.indexOf(",") + 1)
						.split(",");
				for (Map<String, String> vMap : voteList) {
					for (String s : arr) {
						if (vMap.get("sidx").equals(s)) {
							vMap.put("voted", "true");
						}
					}
				}
				String[] tmp = voteCode.split(",");
				if (tmp.length > 6) {
					isVoted = true;
				}
			}
		}
	}

	private void getLayout(View view) {
		// Initializing
		listview = (ListView) view.findViewById(R.id.listview);
	}

	private void setLayout() {
		// Set Margin
		adjustListViewMargin();
		// Set Adapter
		listview.setAdapter(new RadioVote_ListAdapter(getActivity(), voteList,
				R.layout.radio_vote_item, null, null, isVoted));
		listview.setPadding(MainActivity.getPX(20), 0,
				MainActivity.getPX(20), 0);
		listview.setDividerHeight(MainActivity.getPX(2));
	}
	
	/**
	 * A live first RadioFragment leaves a getPX(360) gap above the list; otherwise the top margin
	 * is 0.
	 */
	public void adjustListViewMargin() {
		// Set Margin
		if(((RadioFragment)MainActivity.RadioStack.getFirst()).isLive){
			int margin = MainActivity.getPX(360);
			RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams) listview.getLayoutParams();
			params.topMargin = margin;
		}
		else{
			RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams) listview.getLayoutParams();
			params.topMargin = 0;
		}
	}

	private void setAnimation() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0,
				1.0f);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(500);
		animator.start();
	}

	@Override
	public void setTopBar() {
		// Sets the left back label, the title and the right settings action, and records the
		// "InstantVote" screen view.
		Back.leftToBack("播放");
		Back.setTitle(
				false,
				"即時投票",
				false,
				!((RadioFragment) MainActivity.RadioStack.getFirst()).isLive);
		Back.rightToSetting();
		MainActivity.hideMenu_ring(); // 隱藏砲臺icon
		MainActivity.getGATools().sendView("InstantVote");
	}

	@Override
	public void onBack() {
		// Pops RadioStack before starting the fade. The RadioBackEvent is posted here, not from
		// onDestroyView as in the chat fragment.
		Fragment cur = MainActivity.RadioStack.getLast();
		MainActivity.RadioStack.removeLast();
		/* 淡出效果 */
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(500);
		animator.start();
		MainActivity.removeFragment(cur); // 從這裡移除
		EventBus.getDefault().post(new RadioBackEvent());
		Back.rightToSetting();
	}

}

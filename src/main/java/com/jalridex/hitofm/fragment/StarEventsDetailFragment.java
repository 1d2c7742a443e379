/*
 * Shows saved star events in a JazzyViewPager, opened at the page index passed to newInstance. The
 * view enters with a scale-and-rotate animation. onBack removes the last fragment from
 * MainActivity.StarStack and plays the reverse animation before taking that fragment out.
 * onDestroy posts a sticky StarBackEvent so subscribers learn the detail screen is gone.
 */
package com.jalridex.hitofm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.adapter.StarEventsDetail_PageAdapter;
import com.jalridex.hitofm.event.StarBackEvent;
import com.jalridex.hitofm.service.Back;

import org.greenrobot.eventbus.EventBus;

public class StarEventsDetailFragment extends OlisFragment {
	private int position;
	public JazzyViewPager jazzyViewPager;
	private View view;

	/**
	 * The position goes into the arguments bundle so it survives fragment recreation.
	 */
	public static StarEventsDetailFragment newInstance(int position) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		StarEventsDetailFragment fragment = new StarEventsDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, position stays 0 and the pager opens on its first page.
		if (getArguments() != null) {
			position = getArguments().getInt("position");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.star_events_detail_layout, container, false);
		getLayout(view);
		setLayout();
		setTopBar();
		setAnimation();
		return view;
	}

	private void getLayout(View view) {
		jazzyViewPager = (JazzyViewPager) view.findViewById(R.id.starevents_viewpager);
	}

	private void setLayout() {
		jazzyViewPager.setAdapter(new StarEventsDetail_PageAdapter(getChildFragmentManager(), jazzyViewPager));
		// The current item is set after the adapter, because the pager has no pages to select
		// before it.
		jazzyViewPager.setCurrentItem(position);
	}

	private void setAnimation() {
		AnimatorSet as = new AnimatorSet();
		// Over 400 ms, the scale grows from 0.6 to 1 and rotationY goes from -90 to 0. The
		// overshoot interpolator carries the values slightly past their end before settling.
		as.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.6f, 1),
				ObjectAnimator.ofFloat(view, "scaleY", 0.6f, 1),
				ObjectAnimator.ofFloat(view, "rotationY", -90f, 0f));
		as.setInterpolator(new OvershootInterpolator());
		as.setDuration(400);
		as.start();
	}

	@Override
	public void setTopBar() {
		Back.leftToBack("活動收藏");
		Back.setTitle(false, "", false, true);
		MainActivity.getGATools().sendView("NewsLikeDetail");
	}

	@Override
	public void onBack() {
		// Before onCreateView there is no view to animate, and back then does nothing.
		if(view!=null){
			// The stack entry is removed at once, but the fragment is removed only when the
			// animation ends, so the exit animation stays visible.
			final Fragment fragment = MainActivity.StarStack.getLast();
			MainActivity.StarStack.removeLast();
			AnimatorSet as = new AnimatorSet();
			// Each animator has a single value, so it starts from the view's current value.
			as.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.6f),
					ObjectAnimator.ofFloat(view, "scaleY", 0.6f),
					ObjectAnimator.ofFloat(view, "rotationY", -90f));
			as.setDuration(400);
			as.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					MainActivity.removeFragment(fragment);
				}
			});
			as.start();
		}
	}
	
	@Override
	public void onDestroy() {
		// A sticky post keeps the event for subscribers that register after this point.
		EventBus.getDefault().postSticky(new StarBackEvent());
		super.onDestroy();
	}
}

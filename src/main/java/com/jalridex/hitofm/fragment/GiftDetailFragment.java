/*
 * Shows one coupon from a list in a swipeable pager, starting at a chosen index, and animates the
 * return to the previous screen. The caller sets mLinkedList and position before the view is
 * created. onBack records the page on screen, pops MainActivity.GiftStack and removes the fragment
 * when the exit animation ends. onDestroy then posts that page and restores the top bar of the
 * fragment now last on the stack.
 */
package com.jalridex.hitofm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.adapter.GiftDetail_PageAdapter;
import com.jalridex.hitofm.dialog.GiftAlbum_Dialog;
import com.jalridex.hitofm.event.GiftBackEvent;
import com.jalridex.hitofm.service.Back;

import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GiftDetailFragment extends OlisFragment {
	private View view;
	/**
	 * Index into mLinkedList of the coupon to open. It must be in range when the view is created,
	 * and onBack overwrites it with the page then shown.
	 */
	public int position;
	public JazzyViewPager gift_viewpager;
	public LinkedList<Map<String, String>> mLinkedList;
	public GiftAlbum_Dialog giftAlbum_Dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gift_detail_layout, container, false);
		getLayout(view);

		// getLayout must run first, since setLayout and setAnimation use gift_viewpager and view.
		setLayout();
		setTopBar();
		setAnimation();

		return view;
	}

	private void getLayout(View view) {
		gift_viewpager = (JazzyViewPager) view
				.findViewById(R.id.gift_viewpager);
	}

	public void setLayout() {
		Map<String, String> map = mLinkedList.get(position);
		MainActivity.getGATools().sendView(
				"CouponDetail : " + map.get("idx") + ", " + map.get("title"));
		gift_viewpager.setAdapter(new GiftDetail_PageAdapter(
				getChildFragmentManager(), gift_viewpager, mLinkedList));
		// false jumps straight to the entry page with no scroll animation, so the pager opens on
		// the chosen coupon.
		gift_viewpager.setCurrentItem(position, false);
		gift_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// This parameter shadows the field. The field keeps the entry position until
				// onBack stores the page shown then.
				Map<String, String> map = mLinkedList.get(position);
				MainActivity.getGATools().sendView(
						"CouponDetail : " + map.get("idx") + ", "
								+ map.get("title"));
			}

		});
	}

	private void setAnimation() {
		AnimatorSet set = new AnimatorSet();
		// Grows from 60% to full size while turning from -90 to 0 degrees about the vertical axis,
		// so the page swings in. The overshoot interpolator lets it pass its end values briefly
		// before settling.
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.6f, 1.0f),
				ObjectAnimator.ofFloat(view, "scaleY", 0.6f, 1.0f),
				ObjectAnimator.ofFloat(view, "rotationY", -90f, 0f));
		set.setInterpolator(new OvershootInterpolator());
		set.setDuration(400);
		set.start();
	}

	@Override
	public void setTopBar() {
		Back.leftToBack(this.getTag());
		Back.setTitle(false, "", false, true);
	}

	@Override
	public void onBack() {
		position = gift_viewpager.getCurrentItem();
		// Popped now, before the animation, so that getLast() in onDestroy sees the fragment below
		// this one.
		final Fragment fragment = MainActivity.GiftStack.getLast();
		MainActivity.GiftStack.removeLast();
		AnimatorSet set = new AnimatorSet();
		// Only end values are given, so each property animates from its current value back to the
		// entry animation's start state.
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.6f),
				ObjectAnimator.ofFloat(view, "scaleY", 0.6f),
				ObjectAnimator.ofFloat(view, "rotationY", -90f));
		set.setDuration(400);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// The fragment may be detached by the time the 400 ms have passed; removal and
				// pager teardown are skipped then.
				if (isAdded()) {
					MainActivity.removeFragment(fragment);
					gift_viewpager.setAdapter(null);
					gift_viewpager = null;
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		set.start();
	}

	@Override
	public void onDestroy() {
		// Posts the page shown when back was pressed, so the grid returns to that coupon.
		EventBus.getDefault().post(new GiftBackEvent(position));
		MainActivity.GiftStack.getLast().setTopBar();
		super.onDestroy();
	}
}

/*
 * Hosts the coupon section: a pager of coupon list pages kept in step with a segment control in
 * the top bar and with EventBus events, plus an ad banner. The fragment registers for events in
 * onCreateView and unregisters in onDestroy. goCouponDetail lets outside code open a coupon by id.
 */
package com.jalridex.hitofm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.ADImage;
import com.jalridex.hitofm.adapter.Gift_PageAdapter;
import com.jalridex.hitofm.event.GiftDefaultSegEvent;
import com.jalridex.hitofm.event.GiftSegEvent;
import com.jalridex.hitofm.service.Back;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftFragment extends OlisFragment {
	/**
	 * Static, so it is shared by all instances and holds the layout inflated last.
	 */
	public static View view;
	public ADImage ADimage;
	private JazzyViewPager jazzyViewPager;
	private Gift_PageAdapter adapter;
	public int selectPosition = 0;
	/**
	 * Stays false until a GiftDefaultSegEvent arrives, so sendGA reports nothing for the initial
	 * page selection.
	 */
	private boolean isInitPage = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gift_layout, container, false);
		EventBus.getDefault().register(this);
		isInitPage = false;

		getLayout(view);
		setLayout();
		setListener();
		setAnimation();

		return view;
	}

	private void getLayout(View view) {
		ADimage = (ADImage) view.findViewById(R.id.ADimage);
		jazzyViewPager = (JazzyViewPager) view
				.findViewById(R.id.gift_viewpager);
	}

	private void setLayout() {
		adapter = new Gift_PageAdapter(getChildFragmentManager(),
				jazzyViewPager);
		jazzyViewPager.setAdapter(adapter);
		// Keeps pages up to two either side of the current one in memory rather than rebuilding
		// them on each swipe.
		jazzyViewPager.setOffscreenPageLimit(2);
	}

	private void setListener() {
		jazzyViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swipes update the top-bar segment control; selection from outside arrives the
				// other way as GiftSegEvent.
				selectPosition = position;
				Back.setSegCtrl3(position);
				sendGA();
			}
		});
	}

	private void setAnimation() {
		if (view != null) {
			AnimatorSet set = new AnimatorSet();
			// Only the rotation has a start value: the page turns in from 90 degrees, while scale
			// goes from its current value to 1.
			set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1.0f),
					ObjectAnimator.ofFloat(view, "scaleY", 1.0f),
					ObjectAnimator.ofFloat(view, "rotationY", 90f, 0f));
			set.setInterpolator(new OvershootInterpolator());
			set.setDuration(400);
			set.start();
		}
	}

	/**
	 * No thread mode is given, so EventBus delivers this on the thread that posts the event.
	 */
	@Subscribe
	public void onEventMainThread(GiftSegEvent event) {
		if (jazzyViewPager != null) {
			jazzyViewPager.setCurrentItem(event.position);
		}
	}

	public void reset() {
		if (adapter != null) {
			if (adapter.giftPage0 != null)
				adapter.giftPage0.reset();
			if (adapter.giftPage1 != null)
				adapter.giftPage1.reset();
			if (adapter.giftPage2 != null)
				adapter.giftPage2.reset();
		}
	}

	@Override
	public void setTopBar() {
		Back.leftTo9();
		Back.checkSegCtrl(getContext());
		// Each call starts a new coupon fetch, so the data is requested again whenever this
		// screen's top bar is set.
		new HitFMAPI.GetCouponTask(getActivity()).execute();
		sendGA();
		if (ADimage != null) {
			ADimage.start("2");
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		ADimage.stop();
		super.onDestroy();
	}

	private void sendGA() {
		if (isInitPage) {
			// Pages are 0-based and names 1-based: page 0 reports Coupon1, and page 2 reports
			// Coupon3.
			MainActivity.getGATools().sendView(
					"Coupon" + String.valueOf(selectPosition + 1));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GiftDefaultSegEvent event) {
		if (jazzyViewPager != null) {
			// The event's position is 1-based: a value of 1 selects page 0. Unlike the
			// GiftSegEvent handler, this jump has no scroll animation.
			jazzyViewPager.setCurrentItem(event.position - 1, false);
			isInitPage = true;
		}
	}

	@Override
	public void onBack() {
		MainActivity.goRadioPage();
	}

	/**
	 * Scans giftPage0, then giftPage1, then giftPage2 for an entry whose idx equals coupon_id. The
	 * first match opens its detail and switches to that page; no match does nothing. coupon_id
	 * must not be null.
	 */
	public void goCouponDetail(String coupon_id) {
		if (adapter != null) {
			for (Map<String, String> map : adapter.giftPage0.mLinkedList) {
				if (coupon_id.equals(map.get("idx"))) {
					adapter.giftPage0.goGiftDetail(adapter.giftPage0.mLinkedList
							.indexOf(map));
					jazzyViewPager.setCurrentItem(0);
					return;
				}
			}
			for (Map<String, String> map : adapter.giftPage1.mLinkedList) {
				if (coupon_id.equals(map.get("idx"))) {
					adapter.giftPage1.goGiftDetail(adapter.giftPage1.mLinkedList
							.indexOf(map));
					jazzyViewPager.setCurrentItem(1);

					return;
				}
			}
			for (Map<String, String> map : adapter.giftPage2.mLinkedList) {
				if (coupon_id.equals(map.get("idx"))) {
					adapter.giftPage2.goGiftDetail(adapter.giftPage2.mLinkedList
							.indexOf(map));
					jazzyViewPager.setCurrentItem(2);
					return;
				}
			}
		}
	}
}

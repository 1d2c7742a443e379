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
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.adapter.StarEventsDetail_PageAdapter;
import com.jalridex.hitofm.adapter.Star_PageAdapter;
import com.jalridex.hitofm.databinding.StarLayoutBinding;
import com.jalridex.hitofm.event.StarBackEvent;
import com.jalridex.hitofm.event.StarSegEvent;
import com.jalridex.hitofm.service.Back;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Favourites page: a two-page pager with the starred programs (0) and the starred news (1),
 * switched by swipes and by the top bar's segment control through StarSegEvent.
 */
public class StarFragment extends OlisFragment {
    private StarLayoutBinding binding;
    private View view;

    /**
     * Static because the starred-news detail pages reach the news list through this pager's
     * adapter.
     */
    public static JazzyViewPager jazzyViewPager;
    private Star_PageAdapter adapter;
    public int selectPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = StarLayoutBinding.inflate(inflater, container, false);
        view = binding.getRoot();

        // The view must be set first: a sticky StarBackEvent is delivered during register.
        EventBus.getDefault().register(this);

        setLayout();
        setListener();
        backAnimation();

        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setLayout() {
        jazzyViewPager = binding.starViewpager;
        adapter = new Star_PageAdapter(getChildFragmentManager(), jazzyViewPager);
        jazzyViewPager.setAdapter(adapter);
    }

    private void setListener() {
        jazzyViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPosition = position;
                // Keeps the segment control in step with swipes. StarSegEvent handles the other
                // direction.
                Back.setSegCtrl2(position);
                sendGA();
            }
        });
    }

    private void backAnimation() {
        if (view != null) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1),
                    ObjectAnimator.ofFloat(view, "scaleY", 1),
                    ObjectAnimator.ofFloat(view, "rotationY", 90, 0)
            );
            set.setInterpolator(new OvershootInterpolator());
            set.setDuration(400);
            set.start();
        }
    }

    @Subscribe
    public void onEventMainThread(StarSegEvent event) {
        if (jazzyViewPager != null) {
            jazzyViewPager.setCurrentItem(event.position);
        }
    }

    /**
     * Posted sticky by StarEventsDetailFragment when it is destroyed. It is removed once handled so
     * that it is not replayed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StarBackEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        backAnimation();
    }

    /**
     * true reloads the starred programs, false the starred news and an open news detail pager.
     */
    public void reset(boolean isProgram) {
        if (adapter == null) return;

        if (isProgram) {
            if (adapter.starProgramListFragment != null)
                adapter.starProgramListFragment.reset();
        } else {
            if (adapter.starEventsListFragment != null)
                adapter.starEventsListFragment.reset();

            //檢查此時是否有將細項頁加入
            if (MainActivity.StarStack.size() > 1 && MainActivity.StarStack.get(1) instanceof StarEventsDetailFragment)
                resetStarEventsDetail();
        }
    }

    private void resetStarEventsDetail() {  //更新細項頁
        StarEventsDetailFragment fragmentDetail = (StarEventsDetailFragment) MainActivity.StarStack.get(1);

        JazzyViewPager pager = fragmentDetail.jazzyViewPager;

        if (pager != null) {
            int currentItem = pager.getCurrentItem();
            pager.setAdapter(new StarEventsDetail_PageAdapter(fragmentDetail.getChildFragmentManager(), pager));
            pager.setCurrentItem(currentItem, false);
        }
    }

    private void sendGA() {
        MainActivity.getGATools().sendView(selectPosition == 0 ? "ProgramLike" : "NewsLike");
    }

    @Override
    public void setTopBar() {
        Back.leftTo9();
        // Shows the 節目收藏 / 活動收藏 segment control at selectPosition.
        Back.checkSegCtrl(getContext());
        Back.rightToSetting();
        sendGA();
    }

    @Override
    public void onBack() {
        // Reached only when this page is on top of StarStack; a detail pops itself in its own
        // onBack.
        MainActivity.goRadioPage();
    }
}

/*
 * Supplies the detail pages for a pager of starred events, one page per entry in the starred
 * events list. Each page is a new EventsDetailPage whose arguments carry its index and an isStar
 * flag set to true. The page count is read at call time from the events list fragment held by the
 * adapter of StarFragment's pager. Each page object is registered with the JazzyViewPager by its
 * position.
 */
package com.jalridex.hitofm.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalridex.hitofm.fragment.StarFragment;
import com.jalridex.hitofm.page.EventsDetailPage;

public class StarEventsDetail_PageAdapter extends FragmentPagerAdapter {

    private JazzyViewPager mJazzy;


    /**
     * Configures the pager passed in with the Tablet transition and fading, so this adapter sets
     * the pager's look as well as its content.
     */
    public StarEventsDetail_PageAdapter(FragmentManager fm, JazzyViewPager mJazzy) {
        super(fm);
        this.mJazzy = mJazzy;
        mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        mJazzy.setFadeEnabled(true);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle b = new Bundle();
        b.putInt("position",position);
        b.putBoolean("isStar",true);
        EventsDetailPage mEventsDetailPage = new EventsDetailPage();
        mEventsDetailPage.setArguments(b);
        return mEventsDetailPage;
    }

    @Override
    public int getCount() {
        // Precondition: StarFragment.jazzyViewPager must already hold a Star_PageAdapter whose
        // starEventsListFragment has been created, or the cast or field access throws; the count
        // follows that fragment's list size.
        return ((Star_PageAdapter)StarFragment.jazzyViewPager.getAdapter()).starEventsListFragment.mLinkedList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        if (mJazzy != null) {
            mJazzy.setObjectForPosition(obj, position);
        }
        return obj;
    }
}

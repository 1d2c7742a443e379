/*
 * Supplies the two pages of the starred section: position 0 is the program list fragment, position
 * 1 the events list fragment, and any other position falls back to the program list. Each fragment
 * is created on first request and then kept in a public field, and StarEventsDetail_PageAdapter
 * reads starEventsListFragment's list through that field to size its pager. Each page object is
 * registered with the JazzyViewPager by position.
 */
package com.jalridex.hitofm.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalridex.hitofm.fragment.StarEventsListFragment;
import com.jalridex.hitofm.fragment.StarProgramListFragment;

public class Star_PageAdapter extends FragmentPagerAdapter {

    /**
     * Each field stays null until getItem has run for its position.
     */
    public StarProgramListFragment starProgramListFragment;
    public StarEventsListFragment starEventsListFragment;
    private JazzyViewPager mJazzy;

    public Star_PageAdapter(FragmentManager fm, JazzyViewPager mJazzy) {
        super(fm);
        this.mJazzy = mJazzy;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                if (starProgramListFragment == null) {
                    starProgramListFragment = new StarProgramListFragment();
                }
                return starProgramListFragment;
            case 1:
                if (starEventsListFragment == null) {
                    starEventsListFragment = new StarEventsListFragment();
                }
                return starEventsListFragment;

            // Any out-of-range position returns the same program list instance as position 0.
            default:
                if (starProgramListFragment == null) {
                    starProgramListFragment = new StarProgramListFragment();
                }
                return starProgramListFragment;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        if (mJazzy != null) {
            mJazzy.setObjectForPosition(obj, position);
        }
        return obj;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two cases in getItem.
        return 2;
    }
}

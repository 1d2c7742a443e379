/*
 * Supplies one GiftDetailPage per gift entry to a JazzyViewPager with a tablet transition and
 * fade, registering each created page with the pager under its position.
 */
package com.jalridex.hitofm.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalridex.hitofm.page.GiftDetailPage;

import java.util.LinkedList;
import java.util.Map;

/*這是贈品內容的 ViewPager 的 Adapter*/

public class GiftDetail_PageAdapter extends FragmentStatePagerAdapter {

    private JazzyViewPager mJazzy;
    private LinkedList<Map<String, String>> mLinkedList;

    public GiftDetail_PageAdapter(FragmentManager fm, JazzyViewPager mJazzy, LinkedList<Map<String, String>> linkedList) {
        super(fm);
        this.mJazzy = mJazzy;
        this.mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        this.mJazzy.setFadeEnabled(true);
        mLinkedList =  linkedList;
    }

     /*創造(代表該item的)Fragment (繼承時 被迫要實做的)*/
    @Override
    public Fragment getItem(int position) {
        return new GiftDetailPage(mLinkedList.get(position));
    }



    @Override
    public int getCount() {
        // The last two entries never get a page: with five entries the pager has three pages,
        // showing entries 0 to 2. The list needs at least two entries for the count to stay
        // non-negative.
        return mLinkedList.size()-2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Object obj = super.instantiateItem(container, position);        //会调用getItem（）
        if (mJazzy != null)
            mJazzy.setObjectForPosition(obj, position);
        return obj;

    }


}

/*
 * Provides the three pages of the gift menu pager, each a GiftPage built with its index, and
 * registers each page with the JazzyViewPager when it is created.
 */
package com.jalridex.hitofm.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalridex.hitofm.page.GiftPage;

/*這是贈品選單的 ViewPager 的 Adapter*/
public class Gift_PageAdapter extends FragmentPagerAdapter {

    private JazzyViewPager mJazzy;
    public Gift_PageAdapter(FragmentManager fm, JazzyViewPager mJazzy) {
        super(fm);
        this.mJazzy = mJazzy;
    }

     /*創造(代表該item名稱的)Fragment (繼承時 被迫要實做的)*/
    public GiftPage giftPage0,giftPage1,giftPage2;
    /**
     * Pages are created on first request and kept in the public fields, so later calls return the
     * same instance; any position other than 1 or 2 returns page 0.
     */
    @Override
    public Fragment getItem(int position) {
        switch(position) {
            case 1:
                if(giftPage1==null)
                    giftPage1= GiftPage.newInstance(1);
                return giftPage1;
            case 2:
                if(giftPage2==null)
                    giftPage2= GiftPage.newInstance(2);
                return giftPage2;
            default:
                if(giftPage0==null)
                    giftPage0= GiftPage.newInstance(0);
                return giftPage0;
        }
    }


    /*設定（代表該item名稱的）Fragment的位置&keys*/
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);        //会调用getItem（）获取FRAGMENT

        if (mJazzy != null)
            mJazzy.setObjectForPosition(obj, position);
        return obj;

    }
    @Override
    public int getCount() {
        return 3;
    }

}

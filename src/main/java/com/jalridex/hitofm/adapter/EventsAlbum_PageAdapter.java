package com.jalridex.hitofm.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalridex.hitofm.page.EventsAlbumPage;

import java.util.LinkedList;

/*這是粉絲會--精彩活動 的 ViewPager 的 Adapter*/

public class EventsAlbum_PageAdapter extends FragmentPagerAdapter {

    /**
     * Set by the constructor that takes a list; the one without photos leaves it empty. getItem and
     * getCount read it directly.
     */
    private LinkedList<String> mLinkedList = new LinkedList<>();

    //"有照片的"精彩活動相簿 的 建構子
    public EventsAlbum_PageAdapter(FragmentManager fm, LinkedList<String> linkedList) {
        super(fm);
        mLinkedList = linkedList;
    }

    //"沒有照片的"精彩活動相簿 的 建構子
    public EventsAlbum_PageAdapter(FragmentManager fm) {
        super(fm);
    }

    /*創造 Fragment*/
    @Override
    public Fragment getItem(int position) {
        return new EventsAlbumPage(mLinkedList.get(position));
    }

    @Override
    public int getCount() {
        return mLinkedList.size();
    }
}

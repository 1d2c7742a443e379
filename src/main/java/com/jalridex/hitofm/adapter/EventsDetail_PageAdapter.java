/*
 * Supplies the pages of a swipeable events detail view, one EventsDetailPage per event entry, with
 * a tablet transition and fade on the JazzyViewPager. Entries come either from the caller's list
 * or, in the second constructor, from the bottom EventsListFragment on MainActivity's stack with
 * ad entries filtered out. Each page learns which entry to show through its arguments, and
 * instantiateItem registers each created page with the pager.
 */
package com.jalridex.hitofm.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.fragment.EventsListFragment;
import com.jalridex.hitofm.page.EventsDetailPage;

import java.util.LinkedList;
import java.util.Map;

/*這是活動內容的 ViewPager 的 Adapter*/

public class EventsDetail_PageAdapter extends FragmentStatePagerAdapter {

    private JazzyViewPager mJazzy;
    private LinkedList<Map<String, String>> myLinkedList;

    public EventsDetail_PageAdapter(FragmentManager fm, JazzyViewPager mJazzy, LinkedList<Map<String, String>> linkedList) {
        super(fm);
        this.mJazzy = mJazzy;
        this.mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        this.mJazzy.setFadeEnabled(true);
        myLinkedList = linkedList;
    }

    //此建構子從 EventsListStack 最底層的 EventsListFragment 取得資料
    public EventsDetail_PageAdapter(FragmentManager fm, JazzyViewPager mJazzy) {
        super(fm);
        this.mJazzy = mJazzy;
        this.mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        this.mJazzy.setFadeEnabled(true);
        // Takes the first element of EventsListStack and casts it, so the stack must be non-empty
        // and its bottom entry must be an EventsListFragment, or this throws.
        LinkedList<Map<String, String>> temp = ((EventsListFragment) MainActivity.EventsListStack.getFirst()).mLinkedList;

        //先將linkedlist來源的non-ad複製進本類的linkedlist
        myLinkedList = new LinkedList<>();
        // Ads are skipped so page indexes count events only: a source of event, ad, event gives
        // pages 0 and 1 for the two events. Only references are copied, so the maps are shared
        // with the source list.
        for (Map<String, String> item : temp)
            if (!"ad".equals(item.get("type")))
                myLinkedList.add(item);
    }

    /*★★★創造「大活動內容」Fragment 代表該"大活動的內容"的page (此類是繼承時 被迫要實做的)*/
    /*被(super) instantiateItem 呼叫*/
    @Override
    public Fragment getItem(int position) {
        Bundle arg = new Bundle();
        arg.putInt("position", position);      //上面要佈置的活動的 position in myLinkedList
        arg.putBoolean("isStar", false);       //是否透過"我的最愛(Favorite)"拜訪
        // The whole list goes with every page, together with its position, so the page reads its
        // own entry by index.
        arg.putSerializable("myLinkedList", myLinkedList);      //把目前的的EventsList來源給此Fragment
        Fragment myFragment = new EventsDetailPage();
        myFragment.setArguments(arg);       //把arg給予myFragment(命名)
        return myFragment;
    }

    /*回傳給super此ViewPager共有幾個page*/
    @Override
    public int getCount() {
        return myLinkedList.size();
    }

    /*instantiateItem 是繼承時 事實上會呼叫 getItem() 的地方,參考官方文件
    getItem(Called to instantiate a position in the page)  所以 instantiateItem(位置) 會呼叫 getItem(位置)*/
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);        //呼叫super即呼叫getItem()*/
        // Registering the page object under its position lets the JazzyViewPager find the pages it
        // animates between.
        if (mJazzy != null)
            mJazzy.setObjectForPosition(obj, position);
        return obj;
    }

}

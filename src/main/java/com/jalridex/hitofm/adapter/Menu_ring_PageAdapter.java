/*
 * Supplies a looping strip of ring pages to a FragmentPagerAdapter: the 9 real pages sit in the
 * middle with 6 padding copies on each side, 21 positions in all. initMenu_ring_List builds every
 * fragment up front, each with a Bundle holding its pager position and the real page it shows.
 * getItem hands these back from the shared list that getMenu_ring_List also exposes.
 */
package com.jalridex.hitofm.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalridex.hitofm.fragment.Menu_ring_PageFragment;

import java.util.LinkedList;

public class Menu_ring_PageAdapter extends FragmentPagerAdapter {
    private LinkedList<Menu_ring_PageFragment> menu_ring_List;
    public static final int Menu_ring_Count=9;  //在介面上的鈴聲頁面數
    public static final int fake_offset=6;      //視界外多塞的鈴聲頁面

    public Menu_ring_PageAdapter(FragmentManager fm) {
        super(fm);
        initMenu_ring_List();
    }

    private void initMenu_ring_List(){
        menu_ring_List=new LinkedList<>();
        // Maps each position to a real page. Positions 0-5 take the tail pages 3-8, positions 6-14
        // take pages 0-8, and positions 15-20 take the head pages 0-5. For example, position 2
        // shows page 5 and position 17 shows page 2.
        for(int i=0;i<Menu_ring_Count+fake_offset*2;i++){
            int page=0;
            if(i<fake_offset)
                page=i+Menu_ring_Count-fake_offset;
            else if(i>fake_offset+Menu_ring_Count-1)
                page=i-fake_offset-Menu_ring_Count;
            else
                page=i-fake_offset;
            Bundle bundle=new Bundle();
            bundle.putInt("position",i);
            bundle.putInt("page",page);
            Menu_ring_PageFragment menu_ring_pageFragment=new Menu_ring_PageFragment();
            menu_ring_pageFragment.setArguments(bundle);
            menu_ring_List.add(menu_ring_pageFragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The list is filled in the constructor, so this normally returns the prebuilt fragment.
        // The code below repeats the same mapping to build one when the slot holds null.
        if(menu_ring_List.get(position)!=null)
            return menu_ring_List.get(position);

        int page=0;
        if(position<fake_offset)
            page=position+Menu_ring_Count-fake_offset;
        else if(position>fake_offset+Menu_ring_Count-1)
            page=position-fake_offset-Menu_ring_Count;
        else
            page=position-fake_offset;
        Bundle bundle=new Bundle();
        bundle.putInt("position",position);
        bundle.putInt("page",page);
        Menu_ring_PageFragment menu_ring_pageFragment=new Menu_ring_PageFragment();
        menu_ring_pageFragment.setArguments(bundle);
        menu_ring_List.add(position,menu_ring_pageFragment);
        return menu_ring_pageFragment;

    }

    @Override
    public int getCount() {
        // Equals the loop bound in initMenu_ring_List, 6*2+9 = 21, so each position has a prebuilt
        // fragment.
        return fake_offset*2+Menu_ring_Count;
    }

    public LinkedList<Menu_ring_PageFragment> getMenu_ring_List() {
        return menu_ring_List;
    }

}

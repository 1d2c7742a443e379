/*
 * Feeds the music section's pager: a rank page at position 0 and, when the stored "has_vote" flag
 * is true, a vote page at position 1. Each page is created on its first request and then reused
 * from its public field. When a JazzyViewPager was given, each instantiated page object is
 * registered with it for its position.
 */
package com.jalridex.hitofm.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalridex.hitofm.page.MusicRankPage;
import com.jalridex.hitofm.page.MusicVotePage;
import com.jalridex.sdk.Tool.RecordTool;

/**
 *   Fragment加入ViewPager
 */
public class MusicMain_PageAdapter extends FragmentPagerAdapter {
	private final JazzyViewPager mJazzy;
	private final Context context;
	public MusicRankPage musicRank_Page;
	public MusicVotePage musicVote_Page;
	
	public MusicMain_PageAdapter(Context context,FragmentManager fm,JazzyViewPager mJazzy) {
		super(fm);
		this.context = context;
		this.mJazzy = mJazzy;
	}
	
	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				if(musicRank_Page == null){
					musicRank_Page = new MusicRankPage();
				}
				return musicRank_Page;
			case 1:
				if(musicVote_Page == null){
					musicVote_Page = new MusicVotePage();
				}
				return musicVote_Page;
			// Any other position falls back to the same rank page instance.
			default:
				if(musicRank_Page == null){
					musicRank_Page = new MusicRankPage();
				}
				return musicRank_Page;
		}
	}
	
	/**
	 * The flag is read on every call, so the page count follows the stored setting. With no stored
	 * value, only the rank page is counted.
	 */
	@Override
	public int getCount() {
		// 根據偏好設定決定count
		if(RecordTool.getRecord(context).getBoolean("has_vote", false)){
			return 2;
		}
		return 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		if(mJazzy != null) { 
			mJazzy.setObjectForPosition(obj, position); 
		}
		return obj;
	}
}

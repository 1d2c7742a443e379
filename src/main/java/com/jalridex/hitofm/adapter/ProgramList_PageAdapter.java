/*
 * Supplies a ViewPager with seven ProgramListPage fragments, one per day from Monday to Sunday of
 * the schedule week. The constructor creates them all up front, each carrying that day's "Date"
 * and the following day's "nextDate". The schedule week is found by stepping back to Saturday on a
 * Sunday or on a Monday before 05:00, then jumping to that week's Monday. instantiateItem
 * registers each page object with the JazzyViewPager for its zoom transition, and reset refreshes
 * every page's list adapter.
 */
package com.jalridex.hitofm.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalridex.hitofm.Tools.GlobeTimeService;
import com.jalridex.hitofm.page.ProgramListPage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

public class ProgramList_PageAdapter extends FragmentPagerAdapter{
	
	/**
	 * Index 0 is Monday and index 6 is Sunday. getItem returns these same instances instead of
	 * creating new fragments.
	 */
	public LinkedList<ProgramListPage> ProgramList_List;
	private JazzyViewPager mJazzy;

	public ProgramList_PageAdapter(FragmentManager fm, JazzyViewPager mJazzy) {
		
		super(fm);
		this.mJazzy = mJazzy;
        mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);        
		setProgramList_List();
	}

	
	/*
	 * 取得現在星期幾
	 * 若為禮拜天、或禮拜一凌晨則從上星期一開始
	 */
	private void setProgramList_List(){
		// The calendar is advanced one day per page, so each page's nextDate equals the next
		// page's Date. Page 6's nextDate is the Monday after the week.
		Calendar dateTime = getMondayDate();
		
		ProgramList_List = new LinkedList<ProgramListPage>();
		for(int i=0; i<7 ; i++){
			Bundle bundle = new Bundle();
			// 當天日期
			bundle.putString("Date",
					new SimpleDateFormat("yyyy-MM-dd").format(dateTime
							.getTime()));
			dateTime.add(Calendar.DAY_OF_MONTH, 1);
			
			// 下一天日期
			bundle.putString("nextDate",
					new SimpleDateFormat("yyyy-MM-dd").format(dateTime
							.getTime()));

			// Fragments are created here once, so getItem only looks them up.
			ProgramListPage newPage = new ProgramListPage();
			newPage.setArguments(bundle);
			ProgramList_List.add(newPage);
		}
	}

	// 回傳本週節目表的週一日期
	private Calendar getMondayDate() {

		// Calendar.getInstance uses the device clock and default locale.
		final Calendar dateTime = Calendar.getInstance();

		// 禮拜天
		if (isSunday(dateTime)) {
			// Stepping Sunday back to Saturday keeps the later set(DAY_OF_WEEK, MONDAY) inside the
			// Monday-started week, including in locales whose week begins on Sunday.
			dateTime.add(Calendar.DAY_OF_MONTH, -1);
		
		// 禮拜一凌晨
		} else if (isMondayBeforeAM0500(dateTime)) {
			// Before 05:00 on Monday, going back two days to Saturday makes set(MONDAY) land on
			// the previous week's Monday, so the old schedule is still shown.
			dateTime.add(Calendar.DAY_OF_MONTH, -2);
		}
		
		// 設為該週的星期一
		dateTime.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);

		return dateTime;
	}

	// 是否為星期天
	private boolean isSunday(Calendar dateTime) {

		int day_of_week = dateTime.get(Calendar.DAY_OF_WEEK);

		return (day_of_week == Calendar.SUNDAY) ? true : false;
	}

	// 是否為星期一凌晨
	private boolean isMondayBeforeAM0500(Calendar dateTime) {

		int day_of_week = dateTime.get(Calendar.DAY_OF_WEEK);

		if (day_of_week == Calendar.MONDAY) {

			// The hour comes from GlobeTimeService's time string rather than from dateTime. For
			// example "04:59:00" gives 4, which is less than 5, so the result is true; a
			// non-numeric prefix throws NumberFormatException.
			String hour = GlobeTimeService.getGlobalTime_time(-1L).split(":")[0];
			return (Integer.parseInt(hour) < 5) ? true : false;

		} else {
			return false;
		}

	}

	@Override
	public Fragment getItem(int position) {
		return ProgramList_List.get(position);
	}
	
	/**
	 * With isResetData true, each page reloads its data before its list is redrawn.
	 */
	public void reset(boolean isResetData) {
		
		if(ProgramList_List != null){
			for(ProgramListPage mProgramListPage : ProgramList_List){
				
				if(isResetData)
					mProgramListPage.initData();
				
				// Each page's adapter field is dereferenced directly.
				mProgramListPage.adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The pager needs the object for each position to apply its transition animation to that
		// page.
		Object obj = super.instantiateItem(container, position);
		if (mJazzy != null) {
			mJazzy.setObjectForPosition(obj, position);
		}
		return obj;
	}

	@Override
	public int getCount() {
		// Fixed at 7 to match the seven pages built in setProgramList_List.
		return 7;
	}

	
}

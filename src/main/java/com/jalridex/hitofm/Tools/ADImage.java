/*
 * Shows banner ads from the shared MainActivity.ADList, keeping the view at zero height until one
 * qualifies and then setting it to MainActivity.getPX(128) pixels. start() posts a Handler
 * runnable that walks the list, shows each entry that passes checkIsCanShow for its show_time
 * seconds, and stops after a lap. search() instead picks one showable entry beginning from a
 * random index, and setSearch() shows a given idx without filtering. initADImage loads the image,
 * logs analytics and sets the click action. The idx field holds the last banner shown, so the
 * rotation and search skip the banner shown just before.
 */
package com.jalridex.hitofm.Tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.dialog.ADDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ADImage extends AppCompatImageView
{
	/**
	 * Self reference set by start, search and setSearch; the runnable and initADImage act on the
	 * view through it.
	 */
	private ADImage ADimage;
	private String location_type; // 播放位置 1:聊天室, 2:獨家好禮, 3:影音專區, 4:音樂排行, 5:入口頁
	/* 出現後的按鈕分類, 
	 * 1直接連結, 可能是廣告, 影片之類的
	 * 2 連結到黑屏圖片
	 */

	private ADDialog mADDialog;
	/**
	 * tempPosition is the list index the rotation showed last, and position is the index to
	 * examine next; start() resets both to 0.
	 */
	private int tempPosition = 0, position;
	/**
	 * idx of the last banner shown by the rotation or search, "-1" meaning none; checkIsCanShow
	 * rejects an entry with this same idx.
	 */
	private String idx = "-1";
	/**
	 * Random index search() begins from; reaching it again means every entry has been checked.
	 */
	private int FirstPosition = 0;

	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that constructs the
	 * view.
	 */
	private Handler updateHandler = new Handler();
	private Runnable NextRun = new Runnable()
	{
		public void run()
		{
			int TimeSeconds = 0;
			if (MainActivity.ADList != null && !MainActivity.ADList.isEmpty())
			{
				Map<String, String> mapADImage = MainActivity.ADList.get(position);
				if (checkIsCanShow(mapADImage))
				{
					// The rotation ends once position wraps back to the banner shown last with no
					// other shown in between, which then stays.
					tempPosition = position;

					ADimage.getLayoutParams().height = MainActivity.getPX(128);
					if (location_type.equals("5"))
					{
						ADimage.getLayoutParams().height = MainActivity.getPX(128);
					}
					ADimage.requestLayout();
					idx = mapADImage.get("idx");
					initADImage(mapADImage, true);
					// Only a shown banner sets a delay; an unshowable entry leaves it at 0, so the
					// next entry is checked at once. A show_time of "5" waits 5000 ms.
					TimeSeconds = Integer.parseInt(mapADImage.get("show_time"));
				}

				goNext();
				// If nothing has been shown since start(), the loop ends once position wraps back
				// to 0. With three unshowable entries it checks 0, 1 and 2 with no delay, then
				// stops. Likewise it ends on wrapping back to the banner shown last.
				if (tempPosition != -1)
				{
					if (tempPosition == position)
					{
						return;
					}
				}
				updateHandler.postDelayed(this, TimeSeconds * 1000);
			}
		}
	};

	public ADImage(Context context)
	{
		super(context);
	}

	public ADImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public ADImage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// 從頭開始輪播廣告
	public void start(String type_location)
	{
		tempPosition = 0;
		position = 0;
		idx = "-1";
		ADimage = this;
		
		// Kept at zero height until the first showable banner sets its height, so a location with
		// nothing to show takes no space.
		getLayoutParams().height = 0;
		ADimage.requestLayout();
		// Removes any pending run before posting, so calling start() again leaves a single
		// rotation.
		stop();
		location_type = type_location;
		// A null location leaves the view collapsed with no rotation.
		if (type_location != null)
		{
			updateHandler.post(NextRun);
		}
	}

	public void stop()
	{
		updateHandler.removeCallbacks(NextRun);
	}

	// 從隨機位置開始找出下一個可顯示的廣告
	public String search(String type_location)
	{

		ADimage = this;
		location_type = type_location;
		if (type_location != null)
		{
			if (MainActivity.ADList != null && !MainActivity.ADList.isEmpty())
			{

				// SearchRun advances before its first check, so the random entry itself is checked
				// last: with three entries and a start of 1, the order is 2, 0, 1.
				FirstPosition = position = new Random().nextInt(MainActivity.ADList.size());
				return SearchRun();
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	private String SearchRun()
	{
		Map<String, String> mapADImage;
		goNext();
		if (MainActivity.ADList != null && !MainActivity.ADList.isEmpty())
		{
			// Without a connection, nothing is chosen and null is returned.
			if (MainActivity.internetService != null && MainActivity.internetService.isInternetConnection())
			{
				mapADImage = MainActivity.ADList.get(position);

				if (checkIsCanShow(mapADImage))
				{

					idx = mapADImage.get("idx");
					initADImage(mapADImage, false);
					return idx;
				}
				else
				{
					// Back at the start index, every entry has been checked once and none
					// qualified.
					if (FirstPosition == position)
					{
						return null;
					}
					else
					{
						// Recursion goes at most one level per list entry.
						return SearchRun();
					}
				}
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}

	}

	// 依 idx 直接顯示指定的廣告
	public void setSearch(String type_location, String _idx)
	{
		// Shows the first entry whose idx matches, skipping checkIsCanShow and leaving the idx
		// field unchanged.
		ADimage = this;
		location_type = type_location;
		if (type_location != null)
		{
			if (MainActivity.ADList != null)
			{
				for (Map<String, String> map_ADImage : MainActivity.ADList)
				{
					if (map_ADImage.get("idx").equals(_idx))
					{
						initADImage(map_ADImage, false);
						break;
					}
				}
			}
		}
	}

	private void initADImage(Map<String, String> mapADImage, boolean isNext)
	{
		ADimage.getLayoutParams().height = MainActivity.getPX(128);
		// The label is used only in analytics events; an unknown location gives an empty label.
		String type = "";
		if (location_type.equals("1"))
			type = "聊天室";
		else if (location_type.equals("2"))
			type = "獨家好禮";
		else if (location_type.equals("3"))
			type = "影音專區";
		else if (location_type.equals("4"))
			type = "音樂排行";
		else if (location_type.equals("5"))
			type = "入口頁";

		final String loc_type = type;
		ADimage.requestLayout();
		// Banner_show is logged only while the view and all its ancestors are visible; the station
		// is reported as getChannel() + 1.
		if (isShown())
		{
			MainActivity.getGATools().sendEvent("Banner_show", mapADImage.get("idx") + ", " + mapADImage.get("name"), "station : "
					+ (MainActivity.mRadioService.getChannel() + 1) + ", loc : " + type);
		}
		ImageTools.LoadImage(ADimage, mapADImage.get("banner_url"), isNext);

		// show_type "1" routes the click by "type" to an in-app screen or an ACTION_VIEW URL, and
		// "2" opens ADDialog. Any other show_type sets no listener here, so one set for an earlier
		// banner stays.
		if ("1".equals(mapADImage.get("show_type")))
			ADimage.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// For coupon, news, video and url, a missing target key means the click is
					// only logged.
					if (MainActivity.context != null && mapADImage.containsKey("type") && MainActivity.mRadioService != null)
					{
						MainActivity.getGATools().sendEvent("Banner_click", mapADImage.get("idx") + ", " + mapADImage.get("name"), "station : "
								+ (MainActivity.mRadioService.getChannel() + 1) + ", loc : " + loc_type);

						switch (mapADImage.get("type"))
						{

							case "coupon":
								if (mapADImage.containsKey("target_idx"))
								{
									MainActivity.context.goToCoupon(mapADImage.get("target_idx"));
								}
								break;
							case "news":
								if (mapADImage.containsKey("target_idx"))
								{
									MainActivity.context.goToNews(mapADImage.get("target_idx"));
								}
								break;
							case "video":
								if (mapADImage.containsKey("target_idx"))
								{
									MainActivity.context.goToVideo(mapADImage.get("target_idx"));
								}
								break;
							case "news_list":
								MainActivity.context.goToNewsList();
								break;

							case "url":
								if (mapADImage.containsKey("target_url"))
								{
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(mapADImage.get("target_url")));
									MainActivity.context.startActivity(intent);
								}
								break;
							default:
								break;
						}
					}
				}
			});
		else if ("2".equals(mapADImage.get("show_type")))
		{

			ADimage.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// The isAdded check stops a second tap from opening another dialog while one
					// is showing.
					if (MainActivity.supportFragmentManager != null && (mADDialog == null || !mADDialog.isAdded()) && MainActivity.mRadioService != null)
					{
						MainActivity.getGATools().sendEvent("Banner_click", mapADImage.get("idx") + ", " + mapADImage.get("name"),
								"station : " + (MainActivity.mRadioService.getChannel() + 1) + ", loc : " + loc_type);
						mADDialog = new ADDialog(mapADImage.get("image_url"), mapADImage.get("link"));
						mADDialog.show(MainActivity.supportFragmentManager, "ADDialog");
					}
				}
			});
		}

	}

	private boolean checkIsCanShow(Map<String, String> mapBanner)
	{
		// 檢查現在時間
		boolean isTime = false;
		Date now = GlobeTimeService.getGlobalTimeDate(-1L);
		Date begin = GlobeTimeService.getGlobalTimeDate(mapBanner.get("begin_time"));
		Date end = GlobeTimeService.getGlobalTimeDate(mapBanner.get("end_time"));
		// 檢查是否啟用
		boolean isEnable = false;
		if ("1".equals(mapBanner.get("enable")))
		{
			isEnable = true;
		}
		// 檢查這個頻道是否有顯示banner
		boolean isChannel = false;
		// Both bounds are exclusive, so a banner whose begin_time equals the current time does not
		// qualify yet.
		isTime = now.after(begin) == true && now.before(end) == true;
		isChannel = isTime && isEnable && checkLocationType(mapBanner.get("location_type"));
		if (isChannel)
		{
			// The station list is checked only after the time, enable and location tests pass.
			isChannel = checkChannel(mapBanner.get("station"));
		}

		// 檢查前後兩次不能顯示一樣
		boolean isOtherBanner = isChannel && !idx.equals(mapBanner.get("idx"));

		return isTime && isEnable && isChannel && isOtherBanner;

	}

	private boolean checkLocationType(String loc)
	{
		boolean get = false;
		// Tokens must match exactly: "1;5" allows location "5", but "15" does not.
		if (loc.contains(";"))
		{
			String[] temp_p = loc.split(";");
			List<String> list = Arrays.asList(temp_p);
			if (list.contains(location_type))
			{
				get = true;
			}
		}
		else
		{
			if (loc.equals(location_type))
				get = true;

		}
		return get;
	}

	private boolean checkChannel(String loc)
	{
		if (MainActivity.mRadioService != null)
		{
			// Stations are one-based, so getChannel() 0 matches "1", and "1;3" allows the first
			// and third.
			String channel = String.valueOf(MainActivity.mRadioService.getChannel() + 1);
			boolean get = false;
			if (loc.contains(";"))
			{
				String[] temp_p = loc.split(";");
				List<String> list = Arrays.asList(temp_p);
				if (list.contains(channel))
				{
					get = true;
				}
			}
			else
			{
				if (loc.equals(channel))
					get = true;

			}
			return get;
		}
		else
			return false;
	}

	private void goNext()
	{
		// Wraps to the front: with three entries, position 2 advances to 0.
		position++;
		if (position >= MainActivity.ADList.size())
			position = 0;
	}
}

/*
 * Runs the main radio page: it looks up the program now airing on the chosen station in a local
 * SQLite schedule, then shows its name, time range, host images, a circular progress arc and a
 * background that changes with the hour. One Handler drives three self-posting runnables:
 * host-image rotation, progress plus background, and background alone. onCreate starts them and
 * onDestroy removes them. Live-stream, instant-vote and premiere-share state comes from API tasks,
 * socket calls and EventBus events. Each path sets hasLive, hasVote or hasShareFirst and then
 * calls resetPlay_icon, which counts the visible buttons and animates either the row layout used
 * while live or the normal layout around the circle. Much state is shared through static members
 * of MainActivity, such as RadioStack, the background views and the bound radio service.
 */
package com.jalridex.hitofm.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.ImageService.ImageTools;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.Model.instantPremiere;
import com.jalridex.hitofm.Model.instantPremiereEvent;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.Tools.FBTools;
import com.jalridex.hitofm.Tools.GlobeTimeService;
import com.jalridex.hitofm.Tools.OlisNumber;
import com.jalridex.hitofm.U2Activity;
import com.jalridex.hitofm.adapter.Menu_ring_PageAdapter;
import com.jalridex.hitofm.adapter.RadioChat_ListAdapter;
import com.jalridex.hitofm.dialog.ChoiceDialog;
import com.jalridex.hitofm.dialog.LiveMenuDialog;
import com.jalridex.hitofm.dialog.ProgramListDetail_Dialog;
import com.jalridex.hitofm.event.RadioBackEvent;
import com.jalridex.hitofm.event._9ChannelEvent;
import com.jalridex.hitofm.event._9ControllerClickEvent;
import com.jalridex.hitofm.event._9ControllerEvent;
import com.jalridex.hitofm.event._9DJImageEvent;
import com.jalridex.hitofm.event._9ProgramEvent;
import com.jalridex.hitofm.service.Back;
import com.jalridex.hitofm.service.RadioService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.com.tp6gl4cj86.java_tool.View.OnSingleClickListener;

/**
 * 播放頁面
 */
public class RadioFragment extends OlisFragment
{

	/**
	 * Sweep of the drawn arc in degrees, from 0 at program start toward 360 at its end. It is
	 * static, so the last value outlives any single fragment instance.
	 */
	public static int TimeCircleAngle;
	/**
	 * Static, so DJIconRun and initData always reach the most recently inflated icon view.
	 */
	public static ImageView dj_icon;//DJ圖
	/**
	 * goDetail and the RadioBackEvent handler animate this root view's scale and alpha, and toggle
	 * its visibility.
	 */
	private static View view;//本fragment可以幾乎被蓋住，這時候就把整個view都設置成invisible
	private ChoiceDialog LiveHintDialog, VoteHintDialog;//提示要去看youtube直播或即時投票
	/**
	 * Set by initData, and possibly widened across midnight when one program spans two schedule
	 * items. TimeCircleRun only polls while either value is still null.
	 */
	private Date beginTime, endTime;//節目時間
	/**
	 * The like or dislike dialog currently open. initData dismisses it when the program changes.
	 */
	private ChoiceDialog choiceDialog;
	private ImageView controller;//播放或直播的icon，分別是icon_play和icon_stop
	private instantPremiere instantPremiere;//優先分享內容
	private ImageView player_U2Menu;//選擇youtube直播影片
	private ImageView player_chat;//程式留言圖
	private ImageView player_share;//程式分享圖
	public ImageView player_live;//直播開始鈕
	public Button program_name;//程式名稱
	private Button program_time;//程式時間
	private ImageView player_star;//程式喜歡圖
	private ImageView player_vote;//即時投票圖
	private ImageView player_wave;//頻道音符圖
	private ImageView player_share_first;//優先分享圖
	private ImageView time_circle;//圓形進度圖
	/**
	 * Created in onCreate on the main thread, so all three runnables and their re-posts run on the
	 * main thread.
	 */
	private Handler updateHandler;//背景、dj圖片、圓形進度更新
	private ImageView voice_close, voice_open;//音量大小的條
	private LinearLayout voice_layout;//音量大小的條
	private SeekBar voice_seekbar;//音量大小的條
	/**
	 * Null when there is no vote and while a vote fetch is pending. When present, its first entry
	 * supplies begin_time, end_time and vidx.
	 */
	private LinkedList<Map<String, String>> voteList;//即時投票列表
	/**
	 * Holds Program.idx (cursor column 5), not the ProgramItem idx. addMsg, the like query and the
	 * midnight merge all compare against it.
	 */
	public String pidx;//目前程式idx
	public boolean
	  isLive = false,//是否在直播狀態
	  isMute = false,//是否靜音(暫停)
	  hasLive = false;//是否有開的直播
	private boolean
	  hasVote = false,//是否有開的即時投票
	  hasShareFirst = false;//是否有優先分享內容
	/**
	 * play_counter is 3 plus one for each of hasLive, hasVote and hasShareFirst, so it ranges from
	 * 3 to 6. liveMenu is a 1-based index into liveList.
	 */
	private int
	  play_counter = 3,//分享、喜歡、留言，排版為1,2,3。如果開直播或即時投票則依照順序遞增
	  liveMenu = 1;//影片選單
	public LinkedList<Map<String, String>>
	  msgList = new LinkedList<Map<String, String>>();//留言列表
	private LinkedList<Map<String, String>> liveList = new LinkedList<Map<String, String>>();//直播影片列表
	/**
	 * Advances DJposition only when there are at least two hosts, wrapping at the end. For
	 * example, with 3 hosts the position runs 1, 2, 0. A single host is loaded once by initData
	 * and not reloaded here.
	 */
	private Runnable DJIconRun = new Runnable() {//10秒更新一次dj的icon圖
		public void run()
		{
			if(DJList != null && DJList.size() > 1)
			{
				DJposition ++;
				if(DJposition >= DJList.size())
					DJposition = 0;

				// The same URL goes to the page icon, the top-bar icon and the ring menu, so all
				// three always show the same host.
				String image_url = DJList.get(DJposition).get("image_url");
				//更新播放頁面dj的Icon圖
				ImageTools.LoadCircleImage(dj_icon, image_url, OlisNumber.getScreenHeight(), true);
				//更新上方傳送至Settings頁面的 dj的Icon圖
				ImageTools.LoadCircleImage(MainActivity.topbar_back_image, image_url, OlisNumber.getScreenHeight(), true);
				//更新ring_menu上方截圖按鈕  dj的Icon圖
				EventBus.getDefault().post(new _9DJImageEvent(image_url));
			}
			else if(DJList.isEmpty())
			{
				dj_icon.setImageResource(R.drawable.default_hitfm_round);
				MainActivity.topbar_back_image.setImageResource(R.drawable.default_hitfm_round);
			}

			// Re-posted on every branch, so the rotation continues until onDestroy removes the
			// callback.
			updateHandler.postDelayed(this, 10 * 1000);//10秒重複
		}
	};
	/**
	 * Example: a program from 10:00 to 12:00 checked at 10:30 gives totalTime 7,200,000 ms and
	 * currentTime 1,800,000 ms. That is a proportion of 0.25, so the arc sweeps 90° and the
	 * top-bar progress is 25.
	 */
	private Runnable TimeCircleRun = new Runnable() {//一分鐘更新一次背景移動、和圓形進度
		public void run()
		{
			if(beginTime != null && endTime != null)
			{
				Date nowTime = GlobeTimeService.getGlobalTimeDate("");
				// Once the program has ended, this writes a log through the service, reloads the
				// program with reset true and isManual false, and restarts the arc at 0. The new
				// times are picked up on the next run.
				if(nowTime.after(endTime))
				{
					if(MainActivity.mRadioService != null)
						MainActivity.mRadioService.CreateLog();

					// reset true clears hasLive and hasVote and empties the message list, but does
					// not refetch live or vote data.
					initData(true, false);
					TimeCircleAngle = 0;
					drawTimeCircleBack(TimeCircleAngle);
					MainActivity.topbar_back_progress.setProgress(0);
				}
				else
				{
					float totalTime = endTime.getTime() - beginTime.getTime();
					float currentTime = nowTime.getTime() - beginTime.getTime();
					float proportion = currentTime / totalTime;
					TimeCircleAngle = (int)(360 * proportion);
					//更新播放頁面和ring_menu選到播放頁的圓形進度
					drawTimeCircleBack(TimeCircleAngle);
					//更新上方傳送至Settings頁面的圓形進度圖
					MainActivity.topbar_back_progress.setProgress((int) (100 * proportion));
				}

				// The background is checked again on every minute tick, so the hour change takes
				// effect within a minute.
				updateHandler.post(BackgroundRun);
				updateHandler.postDelayed(this, 60 * 1000);//一分鐘重複
			}
			else
			{
				// Polls every 3 s while no program times have been loaded, for example before the
				// first successful query.
				updateHandler.postDelayed(this, 3 * 1000);//節目時間還沒取得，三秒重複
			}
		}
	};
	/**
	 * Takes the hour from the text before the first ':' of the global time. Each range includes
	 * its lower bound: hour 9 gives morning and hour 21 gives night.
	 */
	private Runnable BackgroundRun = new Runnable() {//背景移動
		public void run()
		{
			int time = Integer.parseInt(GlobeTimeService.getGlobalTime_time("").split(":")[0]);

			if(time >= 5 && time < 9)//05:00-09:00
				changeBackGround(R.drawable.background_dawn);
			else if(time >= 9 && time < 12)//09:00-12:00
				changeBackGround(R.drawable.background_monring);
			else if(time >= 12 && time < 17)//12:00-17:00
				changeBackGround(R.drawable.background_afternoon);
			else if(time >= 17 && time < 21)//17:00-21:00
				changeBackGround(R.drawable.background_evening);
			else//21:00-05:00
				changeBackGround(R.drawable.background_night);
		}
	};
	/**
	 * Filled by initData in the order of the program's comma-separated DJ ids. Ids with no DJ row
	 * are skipped.
	 */
	private LinkedList<Map<String, String>> DJList = new LinkedList<Map<String, String>>();//當前節目主持人
	private int DJposition = 0;//當前節目主持人位置
	private boolean isStarred = false;//程式是否有被按喜歡
	private int newsMsgCounter = 0;//msgList最後會有多少則最新留言
	private ProgramListDetail_Dialog programListDetail_Dialog;
	/**
	 * Handed to RadioChatFragment.newInstance when chat opens, and forwarded by setLiveCounter
	 * while chat is open.
	 */
	private String LiveCounter = "-1";//直播人數設定為-1，留到線上人數推播更新

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//沒有設定自動播放就是靜音狀態
		isMute = !getActivity().getSharedPreferences("record", getActivity().MODE_PRIVATE).getBoolean("AutoPlay", true);

		// Posting each runnable once starts its self-rescheduling loop. The null check keeps a
		// repeated onCreate on the same instance from starting duplicate loops.
		if(updateHandler == null)
		{
			updateHandler = new Handler();
			updateHandler.post(DJIconRun);
			updateHandler.post(TimeCircleRun);
			updateHandler.post(BackgroundRun);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// view is static, so each inflation replaces the shared root that goDetail, hideRadio and
		// showRadio animate.
		view = inflater.inflate(R.layout.fragment_radio, container, false);
		// Registration here is paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		// getLayout must run before setLayout and setListener, which use the fields it fills.
		getLayout();
		tw.com.tp6gl4cj86.olis_number.OlisNumber.init(getActivity(), 640);
		tw.com.tp6gl4cj86.olis_number.OlisNumber.initViewGroupFromXML(view);
		setLayout();
		setListener();
		// showLive only opens the video while isLive is already true, as when this view is
		// recreated during live mode.
		showLive();

		// Posted to the view's queue, so the first-run check runs after creation returns. isAdded
		// guards against the fragment having been detached in between.
		view.post(new Runnable() {
			@Override
			public void run()
			{
				if(isAdded())//確認fragment還附加在activity上
				{
					//進入第一次開APP導覽
					if(getActivity().getSharedPreferences("record", getActivity().MODE_PRIVATE).getBoolean("FirstIn", true))
					{
						MainActivity.hide_9Content();
						MainActivity.goSetting(new ChannelFragment(true));
					}
				}
			}
		});

		return view;
	}

	private void getLayout()
	{
		player_wave = (ImageView) view.findViewById(R.id.player_wave);
		time_circle = (ImageView) view.findViewById(R.id.time_circle);
		dj_icon = (ImageView) view.findViewById(R.id.dj_icon);
		player_U2Menu = (ImageView) view.findViewById(R.id.player_U2Menu);
		player_chat = (ImageView) view.findViewById(R.id.player_chat);
		player_star = (ImageView) view.findViewById(R.id.player_star);
		player_share = (ImageView) view.findViewById(R.id.player_share);
		player_live = (ImageView) view.findViewById(R.id.player_live);
		player_vote = (ImageView) view.findViewById(R.id.player_vote);
		player_share_first = (ImageView) view.findViewById(R.id.player_share_first);
		program_name = (Button) view.findViewById(R.id.program_name);
		program_time = (Button) view.findViewById(R.id.program_time);
		controller = (ImageView) view.findViewById(R.id.controller);
		voice_layout = (LinearLayout) view.findViewById(R.id.voice_layout);
		voice_close = (ImageView) view.findViewById(R.id.voice_close);
		voice_seekbar = (SeekBar) view.findViewById(R.id.voice_seekbar);
		voice_open = (ImageView) view.findViewById(R.id.voice_open);
	}

	/**
	 * Places six icons on an arc at angles from -55° to 70°, 25° apart. 0° points to 3 o'clock and
	 * positive angles go clockwise because screen y grows downward. Then it picks the controller
	 * icon and scales the seek-bar thumb to 46 design units.
	 */
	private void setLayout()
	{
		getPlayIcon_XY(player_chat, -55f);
		getPlayIcon_XY(player_star, -30f);
		getPlayIcon_XY(player_share, -5f);
		getPlayIcon_XY(player_live, 20f);
		getPlayIcon_XY(player_vote, 45f);
		getPlayIcon_XY(player_share_first, 70f);

		// The stop icon means audio is playing. It is shown when AutoPlay is on or the app was
		// opened from an alarm; otherwise the play icon is shown.
		if(getActivity().getSharedPreferences("record", getActivity().MODE_PRIVATE).getBoolean("AutoPlay", true) || isAlarm())
			setDJImageStop();
		else
			setDJImagePlay();

		Bitmap seekBarThumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_vol_ctrl);
		seekBarThumb = Bitmap.createScaledBitmap(seekBarThumb, MainActivity.getPX(46), MainActivity.getPX(46), true);
		BitmapDrawable dw = new BitmapDrawable(getResources(), seekBarThumb);
		voice_seekbar.setThumb(dw);

	}

	/**
	 * Shows icon_play, meaning audio is paused, and posts a _9ControllerEvent with true so
	 * subscribers can mirror the icon.
	 */
	public void setDJImagePlay()
	{
		if(controller != null)
		{
			controller.setImageResource(R.drawable.icon_play);
			EventBus.getDefault().post(new _9ControllerEvent(true));
		}
	}

	/**
	 * Shows icon_stop, meaning audio is playing, and posts a _9ControllerEvent with false.
	 */
	public void setDJImageStop()
	{
		if(controller != null)
		{
			controller.setImageResource(R.drawable.icon_stop);
			EventBus.getDefault().post(new _9ControllerEvent(false));
		}
	}

	//如果是從提醒推播進入APP的話，就只會是停止(不播音)
	private boolean isAlarm()
	{
		// True only when the launch intent has a HitFmAlarm extra whose string value is also
		// HitFmAlarm. A missing intent or missing extras gives false.
		if(getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null)
			if(getActivity().getIntent().getExtras().containsKey("HitFmAlarm"))
				if("HitFmAlarm".equals(getActivity().getIntent().getExtras().getString("HitFmAlarm")))
					return true;

		return false;
	}

	/**
	 * Assumes the view's layout params are RelativeLayout.LayoutParams; otherwise the cast throws
	 * ClassCastException.
	 */
	private void getPlayIcon_XY(View view, float angle)
	{
		//0是3點鐘，順時針。角度改為弧度角 * Math.PI / 180，算出cos sin之後就是公式
		((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin = getPlayIcon_X(angle);
		((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin = getPlayIcon_Y(angle);
	}

	/**
	 * 得到X,按鈕能產生在半徑裡面
	 */
	private int getPlayIcon_X(float degree)
	{
		// Example at -5°: cos gives 0.9962, times 240 is 239.1, minus 44 is 195.1, which truncates
		// to 195 design units right of the screen's centre line before getPX converts it.
		int totalWidth = 480;
		int smallRadius = 44;
		int x = (int) (Math.cos(degree / 180f * Math.PI) * totalWidth / 2 - smallRadius);

		return OlisNumber.getScreenWidth() / 2 + MainActivity.getPX(x);
	}

	/**
	 * 得到Y
	 */
	private int getPlayIcon_Y(float degree)
	{
		// Example at -5°: sin gives -0.0872, times 240 is -20.9, minus 44 is -64.9, which
		// truncates toward zero to -64. The margin is then getPX(304) plus getPX(-64).
		int totalHeight = 480;
		int smallRadius = 44;
		int y = (int) (Math.sin(degree / 180f * Math.PI) * totalHeight / 2 - smallRadius);

		// The circle's centre sits 304 design units below the top, and each term is converted to
		// pixels separately.
		return MainActivity.getPX(304) + MainActivity.getPX(y);
	}

	/**
	 * 畫圓形進度圖
	 */
	private void drawTimeCircleBack(int angle)
	{
		// Allocates a new square bitmap of 500 design units on every call, which is once a minute
		// plus each reset. Math.max keeps Bitmap.createBitmap from receiving a zero size, which it
		// rejects.
		System.gc();//將資源回收一下
		int r = MainActivity.getPX(500);//圖片大小
		int maxR = Math.max(1, Math.abs(r));
		//畫布大小必須比圓形還要大一點
		Bitmap bit = Bitmap.createBitmap(maxR, maxR, Bitmap.Config.ARGB_4444);
		//畫圖
		Canvas canvas = new Canvas(bit);
		drawTimeCircleProgress(canvas, angle);
		time_circle.setImageBitmap(bit);
	}

	/**
	 * 開始畫圓形進度
	 */
	private void drawTimeCircleProgress(Canvas canvas, int angle)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(0xFFAAAAAA);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(MainActivity.getPX(10));//線寬
		//依序是左上右下
		RectF oval = new RectF();
		oval.set(MainActivity.getPX(10), MainActivity.getPX(11), MainActivity.getPX(490), MainActivity.getPX(490));
		// The start angle -90 is 12 o'clock, and the sweep runs clockwise by angle degrees. For
		// example, 90 draws a quarter arc ending at 3 o'clock. The oval is inset about 10 units,
		// so the 10-unit stroke stays inside the bitmap.
		canvas.drawArc(oval, -90f, angle, false, paint);
		// Every redraw of the page arc also redraws the ring-menu copy.
		drawSmallDJTime(angle);
	}

	/**
	 * 也要更新ring_menu裡面選到播放頁的圓形進度
	 */
	private void drawSmallDJTime(int angle)
	{
		// Does nothing until the ring menu and its adapter exist.
		if(MainActivity.menu_ring != null && MainActivity.menu_ring.getAdapter() != null)
		{
			Menu_ring_PageAdapter adapter = (Menu_ring_PageAdapter) MainActivity.menu_ring.getAdapter();
			for(Menu_ring_PageFragment fragment : adapter.getMenu_ring_List())
			{
				// Only the radio page's ring entry is redrawn, and only while it is not selected.
				if(fragment.page == MainActivity.Radio_Page)
				{
					if(!fragment.isSelected)
						fragment.drawTimeCircleBack(angle);
				}
			}
		}
	}

	/**
	 * 更新背景圖
	 */
	private void changeBackGround(final int resource)
	{
		// The background view's tag holds the current drawable id as text. An unchanged id returns
		// early, so the minute ticks do not restart the two-second crossfade.
		if(Integer.parseInt(MainActivity.background.getTag().toString()) != resource)
		{
			MainActivity.background.setTag(resource);
			// The new image goes on backgroundTemp, which fades in over the old background while
			// that fades out.
			MainActivity.backgroundTemp.setBackgroundResource(resource);

			AnimatorSet backgroundAnimator = new AnimatorSet();
			backgroundAnimator.playTogether(
			  ObjectAnimator.ofFloat(MainActivity.backgroundTemp, "alpha", 0f, 1f)
			  , ObjectAnimator.ofFloat(MainActivity.background, "alpha", 1f, 0f)
			  );
			backgroundAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0)
				{
					MainActivity.backgroundTemp.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator arg0)
				{

				}

				@Override
				public void onAnimationEnd(Animator arg0)
				{
					// At the end, background takes the new image, returns to full alpha and
					// backgroundTemp is hidden. The next crossfade then starts from the same
					// setup.
					MainActivity.background.setBackgroundResource(resource);
					// Alpha is restored through a zero-length animator, the same property path the
					// fade used.
					ObjectAnimator.ofFloat(MainActivity.background, "alpha", 1f, 1f).setDuration(0).start();
					MainActivity.backgroundTemp.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator arg0)
				{

				}
			});
			backgroundAnimator.setDuration(2000).start();
		}
	}

	/**
	 * reset為true時重置直播與投票狀態，isManual為true時重新取得留言、直播、投票
	 */
	public void initData(boolean reset, boolean isManual)
	{
		// Loads the current program from SQLite, fixes the shown time across midnight, rebuilds
		// the host list, reads the like state, updates every label, and then resets messages, live
		// and vote data according to the two flags.
		if(reset)
		{
			hasLive = false;
			hasVote = false;
		}
		// The star is cleared first and set again only if a ProgramLike row exists for the new
		// pidx.
		isStarred = false;
		player_star.setImageResource(R.drawable.player_star_selector);

		String datetime = GlobeTimeService.getGlobalTime(-1);
		// The station number is the channel index plus one, added as ints before the string
		// conversion. Channel 2 gives "3". When no service is bound it falls back to "1".
		String station = MainActivity.mRadioService == null ? "1" : MainActivity.mRadioService.getChannel() + 1 + "";
		SQLiteTool dbConnection = new SQLiteTool(MainActivity.context, false);

		ArrayList<String> arguments = new ArrayList<String>();
		arguments.add(datetime);
		arguments.add(datetime);
		arguments.add(station);

		// Matches an item with begin_time at or before now and end_time after now, which is a
		// half-open interval. The first row in begin order is taken. Columns 2 and 3 are the
		// times, 4 is the DJ id list and 5 is Program.idx.
		Cursor c = dbConnection.selectRawQuery("select ProgramItem.idx,Program.name,ProgramItem.begin_time,ProgramItem.end_time,ProgramItem.DJidx,Program.idx from ProgramItem inner join Program on ProgramItem.pidx = Program.idx where ProgramItem.begin_time <= ? and ProgramItem.end_time > ? and station = ?"
		  + "order by ProgramItem.begin_time", arguments);
		String program = "";
		String time = "";
		if(c.moveToNext())
		{
			pidx = c.getString(5);
			beginTime = GlobeTimeService.getGlobalTimeDate(c.getString(2));
			endTime = GlobeTimeService.getGlobalTimeDate(c.getString(3));
			// Takes characters 0 to 5 of the part after the space, turning a time such as 23:00:00
			// into 23:00.
			String begin_time = c.getString(2).split(" ")[1].substring(0, 5);
			String end_time = c.getString(3).split(" ")[1].substring(0, 5);
			
			
			// When the item ends at 00:00, the item starting at the next midnight is looked up. If
			// it has the same Program.idx, both the end label and endTime are extended. For
			// example, 23:00–00:00 followed by 00:00–01:00 of the same program shows 23:00 - 01:00
			// and measures progress over two hours.
			if(end_time.equals("00:00"))
			{
				Calendar nextCal = Calendar.getInstance();
				// The next midnight is built from the date part of datetime plus one calendar day,
				// then formatted back to the schedule's text form.
				nextCal.setTime(GlobeTimeService.getGlobalTimeDate(datetime.split(" ")[0] + " 00:00:00"));
				nextCal.add(Calendar.DATE, 1);
				datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nextCal.getTime());

				arguments.clear();
				arguments.add(datetime);
				arguments.add(station);
				Cursor nextCursor = dbConnection.selectRawQuery("select ProgramItem.begin_time,ProgramItem.end_time,Program.idx from ProgramItem inner join Program on ProgramItem.pidx = Program.idx where ProgramItem.begin_time = ? and station = ?", arguments);
				if(nextCursor.moveToNext())
					if(nextCursor.getString(2).equals(pidx))
					{
						endTime = GlobeTimeService.getGlobalTimeDate(nextCursor.getString(1));
						end_time = nextCursor.getString(1).split(" ")[1].substring(0, 5);
					}
				nextCursor.close();
			}
			else if(begin_time.equals("00:00"))
			{
				Calendar nextCalB = Calendar.getInstance();
				nextCalB.setTime(GlobeTimeService.getGlobalTimeDate(datetime.split(" ")[0] + " 00:00:00"));

				arguments.clear();
				arguments.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nextCalB.getTime()));
				arguments.add(station);
				Cursor nextCursorB = dbConnection.selectRawQuery("select ProgramItem.begin_time,ProgramItem.end_time,Program.idx from ProgramItem inner join Program on ProgramItem.pidx = Program.idx where ProgramItem.end_time = ? and station = ?", arguments);
				if(nextCursorB.moveToNext())
					if(nextCursorB.getString(2).equals(pidx))
					{
						beginTime = GlobeTimeService.getGlobalTimeDate(nextCursorB.getString(0));
						begin_time = nextCursorB.getString(0).split(" ")[1].substring(0, 5);
					}
				nextCursorB.close();
			}
			
			program = c.getString(1);
			time = begin_time + " - " + end_time;
			DJList.clear();
			DJposition = 0;
			// The DJ ids are stored comma-separated. Each id is queried on its own, and the found
			// names are appended to the program text.
			String[] DJidx = c.getString(4).split(",");
			// The default icons are set first, so a program whose hosts are not found keeps the
			// default image.
			dj_icon.setImageResource(R.drawable.default_hitfm_round);
			MainActivity.topbar_back_image.setImageResource(R.drawable.default_hitfm_round);
			if(DJidx.length > 0)
			{
				int djLength = DJidx.length;
				for(int i = 0; i < djLength; i++)
				{
					arguments.clear();
					arguments.add(DJidx[i]);
					Cursor DJCursor = dbConnection.selectRawQuery("select idx,name,image_url from DJ where idx = ?", arguments);
					if(DJCursor.moveToNext())
					{
						Map<String, String> DJ = new HashMap<String, String>();
						DJ.put("idx", DJCursor.getString(0));
						DJ.put("name", DJCursor.getString(1));
						DJ.put("image_url", DJCursor.getString(2));
						DJList.add(DJ);

						program += (i == 0 ? " - " : "、") + DJCursor.getString(1);

						// Only the first host found is loaded at once; DJIconRun rotates through
						// the rest later.
						if(DJList.size() == 1)
						{
							ImageTools.LoadCircleImage(dj_icon, 0, 0, DJCursor.getString(2), OlisNumber.getScreenHeight());
							ImageTools.LoadCircleImage(MainActivity.topbar_back_image, 0, 0, DJCursor.getString(2), OlisNumber.getScreenHeight());
							//更新ring_menu上方截圖按鈕  dj的Icon圖
							EventBus.getDefault().post(new _9DJImageEvent(DJCursor.getString(2)));
						}
					}
					DJCursor.close();
				}
			}

			arguments.clear();
			arguments.add(pidx);
			Cursor likeCursor = dbConnection.selectRawQuery("select idx from ProgramLike where pidx = ?", arguments);
			if(likeCursor.moveToNext())
			{
				isStarred = true;
				player_star.setImageResource(R.drawable.player_star_active_selector);
			}
			likeCursor.close();
		}
		// When no program matches, the labels become empty, while pidx, beginTime and endTime keep
		// their previous values.
		c.close();
		dbConnection.close();

		if(reset)
		{
			// A manual reset refetches messages, live and vote data. A timed reset only empties
			// the message list in place and rebinds an open chat page to it.
			if(isManual)
			{
				resetMsg();
				resetLive();
				resetVote(false);
			}
			else
			{
				if(msgList == null)
					msgList = new LinkedList<Map<String, String>>();
				else
					msgList.clear();
				newsMsgCounter = 0;

				if(MainActivity.RadioStack.getLast() instanceof RadioChatFragment)
				{
					RadioChatFragment chatFragment = (RadioChatFragment) MainActivity.RadioStack.getLast();
					if(chatFragment.adapter != null)
					{
						chatFragment.adapter = new RadioChat_ListAdapter(getActivity(), msgList, R.layout.radio_chat_item, null, null);
						chatFragment.listview.setAdapter(chatFragment.adapter);
						chatFragment.adjustListViewMargin();
					}
				}
			}

		}

		//程式名和主持人名
		MainActivity.topbar_back_DJname.setText(program);
		program_name.setText(program);
		//程式時間
		program_time.setText(time);

		EventBus.getDefault().post(new _9ProgramEvent(program, time));//更新ring_menu上方文字

		// The like dialog belonged to the previous program, so it is closed.
		if(choiceDialog != null)
			choiceDialog.dismissAllowingStateLoss();

		MainActivity.resetMenu_dj_icon();

		//節目更換時，要去更新Service image圖
		if(MainActivity.mRadioService != null)
		{
			// After 10 s the top-bar bitmap and program text are sent to the service's status
			// display, retrying every second while the bitmap is null. This requires the drawable
			// to be a BitmapDrawable.
			if(MainActivity.topbar_back_image != null && MainActivity.topbar_back_image.getDrawable() != null && MainActivity.isShowStatus.get())
			{
				final String programInfoRnu = program;
				dj_icon.postDelayed(new Runnable() {
					public void run()
					{
						if(MainActivity.mRadioService != null)
						{
							Bitmap bitmap = ((BitmapDrawable) MainActivity.topbar_back_image.getDrawable()).getBitmap();
							if(bitmap == null)
								dj_icon.postDelayed(this, 1000);
							else
							{
								MainActivity.mRadioService.setStatus(bitmap, programInfoRnu);
								MainActivity.mRadioService.showStatus();
							}
						}

					}
				}, 10 * 1000);
			}
		}
	}

	/**
	 * 重新取得目前節目的留言
	 */
	public void resetMsg()
	{
		if(MainActivity.mRadioService != null)
		{
			// The counter is zeroed before the fetch and rebuilt in the callback, which counts the
			// type "1" messages.
			newsMsgCounter = 0;
			new HitFMAPI.GetCurrentProgramMsgTask(MainActivity.mRadioService.getChannel() + 1 + "")
			  {

				  @Override
				  protected void onPostExecute(final LinkedList<Map<String, String>> list)
				  {
					  super.onPostExecute(list);

					  // msgList now refers to the fetched list, so later addMsg calls insert into
					  // the same list object the open chat adapter is built on.
					  msgList = list;

					  // Type "1" messages receive the first host's name and image. No messages are
					  // changed when the host list is empty.
					  if(DJList != null && !DJList.isEmpty())
					  {
						  Map<String, String> DJMap = DJList.get(0);
						  int size = list.size();
						  for(int i = 0; i < size; i++)
						  {
							  Map<String, String> msg = list.get(i);
							  if(msg.containsKey("type"))
								  if("1".equals(msg.get("type")))
								  {
									  newsMsgCounter++;
									  msg.put("name", DJMap.get("name"));
									  msg.put("head_img", DJMap.get("image_url"));
								  }
						  }
					  }

					  // Only an open chat page on top of RadioStack is rebound; one that is not
					  // open reads msgList when it is next created.
					  if(MainActivity.RadioStack.getLast() instanceof RadioChatFragment)
					  {
						  RadioChatFragment chatFragment = (RadioChatFragment) MainActivity.RadioStack.getLast();
						  if(chatFragment.adapter != null)
						  {
							  chatFragment.adapter = new RadioChat_ListAdapter(getActivity(), list, R.layout.radio_chat_item, null, null);
							  chatFragment.listview.setAdapter(chatFragment.adapter);
							  chatFragment.adjustListViewMargin();
						  }
					  }
				  }
			  }.execute();
		}
	}

	/**
	 * Empties the list and resets the menu to the first entry before fetching. On the result, only
	 * the first entry's time window decides hasLive. The method always ends in resetPlay_icon,
	 * which re-lays out the buttons.
	 */
	private void resetLive()
	{
		if(liveList != null)
		{
			liveList.clear();
			liveMenu = 1;
		}

		new HitFMAPI.GetCurrentLiveTask() {
			protected void onPostExecute(LinkedList<Map<String, String>> result)
			{
				super.onPostExecute(result);
				liveList = result;
				hasLive = false;

				if(liveList != null && !liveList.isEmpty())
				{
					//check time
					if(checkTime(liveList.getFirst()))
					{
						hasLive = true;
						if(showLive())
						{
							//如果正在全螢幕播放youtube，就換成目前的直播
							replayU2FullScreen();
							setLiveInfo();
						}
					}
				}
				else if(isLive)
				{
					// An empty or null result while live mode is shown sends the page back to the
					// normal radio layout.
					isLive = false;
					resumeMainPlayLayout();
				}

				resetPlay_icon();
			}
		}.execute();
	}

	private void replayU2FullScreen()
	{
		//如果正在全螢幕播放youtube，就換成目前的直播
		Map<String, String> liveMap = getLiveMap();
		// Acts only while the fullscreen player activity exists and the selected live entry has a
		// stream URL.
		if(MainActivity.isU2FullScreen.get() && U2Activity.mU2Activity != null && liveMap != null && liveMap.containsKey("stream_url"))
		{
			// The video id is the text after the last "watch?v=" (8 characters) up to the first
			// '&'. For example, "watch?v=abc&t=5" gives "abc".
			String video_id = liveMap.get("stream_url").substring(liveMap.get("stream_url").lastIndexOf("watch?v=") + 8).split("&")[0];
			U2Activity.mU2Activity.replay(video_id);
		}
	}

	/**
	 * Shows the controller again, leaves the fullscreen player, reloads program labels without
	 * resetting, and realigns an open chat or vote list.
	 */
	private void resumeMainPlayLayout()
	{
		//這時要把controller弄出來
		controller.setVisibility(View.VISIBLE);

		if(MainActivity.isU2FullScreen.get() && U2Activity.mU2Activity != null)
			U2Activity.mU2Activity.onBackPressed();

		initData(false, false);

		if(MainActivity.RadioStack.getLast() instanceof RadioChatFragment)
			((RadioChatFragment) MainActivity.RadioStack.getLast()).adjustListViewMargin();

		if(MainActivity.RadioStack.getLast() instanceof RadioVoteFragment)
			((RadioVoteFragment) MainActivity.RadioStack.getLast()).adjustListViewMargin();
	}

	/**
	 * The braceless else belongs to the isLiveExist check. When both lists have entries, the same
	 * first idx returns early, while a different idx clears the old list and returns to menu entry
	 * 1.
	 */
	public void resetLiveFromSocket(LinkedList<Map<String, String>> list)
	{
		if(liveList != null && !liveList.isEmpty())
			if(list != null && !list.isEmpty())
				if(isLiveExist(list.getFirst(), liveList.getFirst()))
					return;
				else
				{
					liveList.clear();
					liveMenu = 1;
				}

		// From here the socket list replaces liveList even when the first check was skipped
		// because one of the lists was empty.
		liveList = list;
		hasLive = false;

		if(list == null)
		{
			if(isLive)
			{
				isLive = false;
				resumeMainPlayLayout();
			}
		}
		else
		{
			//check time
			if(checkTime(liveList.getFirst()))
			{
				hasLive = true;
				if(showLive())
				{
					//如果正在全螢幕播放youtube，就換成目前的直播
					replayU2FullScreen();
					setLiveInfo();
				}
				else
				{
					// Unlike resetLive, a live that starts while the video is not shown prompts
					// the user with a hint dialog.
					showLiveHint();//沒有在播直播，就告訴使用者直播開始了
				}
			}
		}

		resetPlay_icon();
	}

	/**
	 * Two entries match only when both have an idx and the values are equal; a missing key on
	 * either side counts as different.
	 */
	private boolean isLiveExist(Map<String, String> firstMap, Map<String, String> secondMap)
	{
		if(firstMap.containsKey("idx") && secondMap.containsKey("idx"))
			if(firstMap.get("idx").equals(secondMap.get("idx")))
				return true;

		return false;
	}

	/**
	 * Skipped while the first-run guide is pending (FirstIn still true) and while an earlier hint
	 * dialog is still added.
	 */
	private void showLiveHint()
	{
		try
		{
			if(!getActivity().getSharedPreferences("record", getActivity().MODE_PRIVATE).getBoolean("FirstIn", true))
				if(LiveHintDialog == null || !LiveHintDialog.isAdded())
				{
					LiveHintDialog = new ChoiceDialog("", "Hit Fm現場直播已經開始囉！\n快到首頁收看吧！", "馬上前往", "我知道了");
					LiveHintDialog.setOnListener(new ChoiceDialog.OnListener() {

						@Override
						public void onAnimEnd()
						{

						}

						@Override
						public void onDismissAnimEnd()
						{

						}

						@Override
						public void onConfirm()
						{
							// Closes any open detail page before the live opens.
							if(MainActivity.RadioStack.size() > 1)
							{
								// Closes the open detail page and restores the top bar before
								// switching to live.
								MainActivity.RadioStack.getLast().onBack();
								MainActivity.RadioStack.getLast().setTopBar();
							}

							if(MainActivity.isSetting)
								MainActivity.goPage(true);

							MainActivity.menu_ring.setCurrentItem(10, true);
							// Sets live mode directly, as the live button does, and then runs the
							// same layout switch.
							isLive = true;
							setLayoutAnimation();
						}

						@Override
						public void onCancel()
						{

						}

						@Override
						public void initData()
						{
							LiveHintDialog.setImageHint(R.drawable.player_live_active);
						}
					});
					// Added at once, so a second notice that comes before it is on screen finds it added.
					LiveHintDialog.showNow(getActivity().getSupportFragmentManager(), "ChoiceDialog");

				}
		}
		catch(Exception e)
		{
			// Any exception is printed and the hint is skipped. This includes getActivity()
			// returning null after detach.
			e.printStackTrace();
		}
	}

	/**
	 * Both bounds are strict: a live from 20:00 to 21:00 checked at exactly 20:00 gives false. The
	 * result is also false whenever no radio service is bound, whatever the time.
	 */
	private boolean checkTime(Map<String, String> liveMap)
	{
		boolean show = false;

		if(MainActivity.mRadioService != null)
		{
			Date currentTime = GlobeTimeService.getGlobalTimeDate(-1);
			Date beginTime = GlobeTimeService.getGlobalTimeDate(liveMap.get("begin_time"));
			Date endTime = GlobeTimeService.getGlobalTimeDate(liveMap.get("end_time"));

			if(currentTime.after(beginTime) && currentTime.before(endTime))
				show = true;
		}

		return show;
	}

	/**
	 * voteList is set to null before the fetch, so resetVoteFromSocket finds no vote to compare
	 * against while the fetch is pending. With hint true, a vote found in its time window also
	 * opens the hint dialog.
	 */
	private void resetVote(final boolean hint)
	{
		if(voteList != null)
		{
			voteList.clear();
			voteList = null;
		}

		new HitFMAPI.GetInstantVoteTask() {
			protected void onPostExecute(LinkedList<Map<String, String>> result)
			{
				super.onPostExecute(result);
				voteList = result;
				hasVote = false;

				if(voteList != null)
				{
					//check time
					if(checkTime(voteList.getFirst()))
					{
						hasVote = true;//設定即時投票icon顯不顯示

						if(hint)
							showVoteHint();
					}
				}

				resetPlay_icon();
			}
		}.execute();
	}

	/**
	 * A repeat of the current vote (same vidx) returns before the vote page is closed. A new vote
	 * in its window refetches with a hint. A new vote outside its window leaves the state as it
	 * is. Null clears a known vote. Every path that does not return early closes an open vote
	 * page.
	 */
	public void resetVoteFromSocket(Map<String, String> newVoteMap)
	{
		//如果不為空
		if(newVoteMap != null)
		{
			//並且跟之前傳過來的一樣
			if(voteList != null && isVoteExist(newVoteMap, voteList.getFirst()))
				return;

			//確認時間是否還在投票時間內
			if(checkTime(newVoteMap))
			{
				// hasVote is set before the fetch and reset to false when the fetch result
				// arrives, then set again only if that result's first entry is in its window.
				hasVote = true;
				resetVote(true);
			}
		}
		else if(hasVote)
		{
			//如果newVoteMap為空，但是原本有了，表示被刪除了
			hasVote = false;
			// voteList is still null while the fetch for a new vote is pending.
			if(voteList != null)
				voteList.clear();
			voteList = null;
			resetPlay_icon();
		}

		//即時投票頁面要收掉
		if(MainActivity.RadioStack.getLast() instanceof RadioVoteFragment)
			MainActivity.RadioStack.getLast().onBack();
	}

	private boolean isVoteExist(Map<String, String> newVote, Map<String, String> votedVote)
	{
		if(newVote.containsKey("vidx") && votedVote.containsKey("vidx"))
			if(newVote.get("vidx").equals(votedVote.get("vidx")))
				return true;

		return false;
	}

	/**
	 * Stores the count even when chat is closed, so the next RadioChatFragment.newInstance call
	 * gets it.
	 */
	public void setLiveCounter(String LiveCounter)
	{
		this.LiveCounter = LiveCounter;
		if(MainActivity.RadioStack.size() > 1)
		{
			if(MainActivity.RadioStack.getLast() instanceof RadioChatFragment)
				((RadioChatFragment) MainActivity.RadioStack.getLast()).setLiveCounter(LiveCounter);
		}
	}

	/**
	 * Same gating as showLiveHint. Confirming closes any detail page, leaves settings and opens
	 * the vote page with the current voteList.
	 */
	private void showVoteHint()
	{
		try
		{
			if(!getActivity().getSharedPreferences("record", getActivity().MODE_PRIVATE).getBoolean("FirstIn", true))
				if(VoteHintDialog == null || !VoteHintDialog.isAdded())
				{

					VoteHintDialog = new ChoiceDialog("", "Hit Fm即時投票已經開始囉！\n快去投下喜愛的歌曲吧！", "馬上前往", "我知道了");
					VoteHintDialog.setOnListener(new ChoiceDialog.OnListener() {

						@Override
						public void onAnimEnd()
						{

						}

						@Override
						public void onDismissAnimEnd()
						{

						}

						@Override
						public void onConfirm()
						{

							if(MainActivity.RadioStack.size() > 1)
							{
								MainActivity.RadioStack.getLast().onBack();
								MainActivity.RadioStack.getLast().setTopBar();
							}

							if(MainActivity.isSetting)
								MainActivity.goPage(true);

							MainActivity.menu_ring.setCurrentItem(10, true);
							goDetail(new RadioVoteFragment(voteList));
						}

						@Override
						public void onCancel()
						{

						}

						@Override
						public void initData()
						{
							VoteHintDialog.setImageHint(R.drawable.player_vote_active);
						}

					});
					// Added at once, so a second notice that comes before it is on screen finds it added.
					VoteHintDialog.showNow(getActivity().getSupportFragmentManager(), "ChoiceDialog");

				}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Needs a loaded program and a bound service. A message is accepted when its pidx matches or
	 * its station matches the current channel plus one.
	 */
	public void addMsg(Map<String, String> msg)
	{
		if(msgList != null && pidx != null)//是否有進入此程式且有留言
			if(MainActivity.mRadioService != null)//是否有播收音機，有的話肯定有station
				if(msg.get("pidx").equals(pidx) || msg.get("station").equals(MainActivity.mRadioService.getChannel() + 1 + ""))//收到的留言是否是此程式，或此頻道廣播
				{
					// Example: with 10 entries and newsMsgCounter 2, the new message goes to index
					// 8, ahead of the two counted messages.
					msgList.add(msgList.size() - newsMsgCounter, msg);

					if(MainActivity.RadioStack.getLast() instanceof RadioChatFragment)
					{
						RadioChatFragment chatFragment = (RadioChatFragment) MainActivity.RadioStack.getLast();
						if(chatFragment.adapter != null)
						{
							// The open chat adapter holds this list, so it is notified before the
							// chat fragment handles the new message.
							chatFragment.adapter.notifyDataSetChanged();
							chatFragment.addMsg(msg);
						}
					}
				}
	}

	private void setListener()
	{
		dj_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Ignored in live mode, where the host icon is scaled to zero.
				if(!isLive)
					if(!DJList.isEmpty())
					{
						Rect rect = new Rect();
						dj_icon.getGlobalVisibleRect(rect);
						// The dialog receives the host being shown now (DJposition) and the icon's
						// on-screen rectangle.
						showProgramListDetail_Dialog(DJList.get(DJposition).get("idx"), rect);
					}
			}
		});

		player_U2Menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				// The menu dialog receives the current 1-based selection and the live list.
				LiveMenuDialog dialog = LiveMenuDialog.newInstance(liveMenu, liveList);
				dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "");
			}
		});

		player_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The chat page receives the msgList reference, so later addMsg inserts reach its
				// adapter.
				goDetail(RadioChatFragment.newInstance(msgList, LiveCounter));
			}
		});

		//喜歡和取消
		player_star.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if(pidx != null)
				{
					if(isStarred)
					{
						// The star changes only in the dialog's callbacks: after confirming a
						// dislike, or after the like animation ends. The dialog is kept so
						// initData can dismiss it.
						choiceDialog = new DialogTools() {
							protected void Dislike_onConfirm()
							{
								isStarred = false;
								player_star.setImageResource(R.drawable.player_star_selector);
							}
						}.Dislike("program", getActivity(), pidx);
					}
					else
					{
						choiceDialog = new DialogTools() {
							protected void Like_onAnimEnd()
							{
								isStarred = true;
								player_star.setImageResource(R.drawable.player_star_active_selector);
							}
						}.Like("program", getActivity(), pidx);
					}
				}
			}
		});

		player_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Shares whatever program_name shows at that moment, which in live mode can be the
				// live title.
				new FBTools().PostMessage(getActivity(), "我正在用 Hit Fm聯播網APP 收聽『" + program_name.getText().toString() + "』，趕快加入一起來聽吧！", null, null, getActivity().getString(R.string.ShareLink), null);
			}
		});

		player_live.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Toggles live mode only once some live list has been fetched.
				if(liveList != null)
				{
					isLive = !isLive;
					setLayoutAnimation();
				}
			}
		});

		player_vote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if(voteList != null)
				{
					RadioVoteFragment voteFragment = new RadioVoteFragment(voteList);
					goDetail(voteFragment);
				}
			}
		});

		player_share_first.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View arg0)
			{
				if(instantPremiere != null)
				{
					// Logs the premiere id and title with the bound service's channel plus one
					// before opening the system share sheet with plain text.
					MainActivity.getGATools().sendEvent("Premiere_click", 
					  instantPremiere.idx + ", " + instantPremiere.title, 
					  "station : " + (MainActivity.mRadioService.getChannel() + 1));

					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_TEXT, instantPremiere.share_content + "\n" + instantPremiere.share_url);
					share.setType("text/plain");
					startActivity(share);
				}
			}
		});

		controller.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Play or pause proceeds only when checkNoInternetDialog returns true, and live
				// mode controls the video instead of the radio.
				if(new DialogTools().checkNoInternetDialog(getActivity()))
					if(isLive)
						LiveController();
					else
						RadioController();
			}
		});
	}

	private void showProgramListDetail_Dialog(String DJ_idx, Rect rect)
	{
		// At most one detail dialog is kept open; a second tap while it is added does nothing.
		if(DJ_idx != null)
			if(programListDetail_Dialog == null || !programListDetail_Dialog.isAdded())
			{
				Bundle bundle = new Bundle();
				bundle.putString("DJ_idx", DJ_idx);
				programListDetail_Dialog = new ProgramListDetail_Dialog();
				programListDetail_Dialog.setArguments(bundle);
				programListDetail_Dialog.rect = rect;
				programListDetail_Dialog.show(getActivity().getSupportFragmentManager(), "ProgramListDetail_Dialog");
			}
	}

	private void RadioController()
	{
		if(MainActivity.mRadioService != null)
		{
			// The branch follows the service's own mute state, and isMute is then set to match it.
			if(MainActivity.mRadioService.getIsMute())
			{
				MainActivity.mRadioService.setUnMute(true);
				isMute = false;
			}
			else
			{
				MainActivity.mRadioService.setMute(true);
				isMute = true;
			}

			resetController();
		}
	}

	//這裡就是youtube直播的真實controller
	private void LiveController()
	{
		// Uses the player of the fragment in U2Content and does nothing when no player exists.
		U2Fragment u2Fragment = (U2Fragment) MainActivity.supportFragmentManager.findFragmentById(R.id.U2Content);
		if(u2Fragment != null && u2Fragment.player != null)
		{
			if(isMute)
			{
				u2Fragment.player.play();
				isMute = false;
			}
			else
			{
				u2Fragment.player.pause();
				isMute = true;
			}
			resetController();
		}
	}

	/**
	 * 重置RadioController或LiveController
	 */
	public synchronized void resetController()
	{
		// isMute true shows the play icon, and false shows the stop icon.
		if(controller != null)
		{
			if(isMute)
				setDJImagePlay();
			else
				setDJImageStop();
		}
	}

	/**
	 * Sticky delivery hands over the last posted premiere when this fragment registers, so content
	 * posted before the view existed still shows.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(instantPremiereEvent event)
	{
		resetShareFirst(event.instantPremiere);
	}

	public synchronized void resetShareFirst(instantPremiere instantPremiere)
	{
		// The analytics event is sent only on a change from no premiere content to some.
		// The basic data's premiere comes before the radio service is bound, so the station is read
		// from the stored channel.
		if(!hasShareFirst && instantPremiere != null)
			MainActivity.getGATools().sendEvent("Premiere_show", 
			  instantPremiere.idx + ", " + instantPremiere.title, 
			  "station : " + (getActivity().getSharedPreferences("record", getActivity().MODE_PRIVATE).getInt("channel", 0) + 1));
		
		this.instantPremiere = instantPremiere;
		// A null premiere clears the state and hides its button.
		this.hasShareFirst = instantPremiere == null ? false : true;
		resetPlay_icon();
	}

	/**
	 * 依照什麼狀況(是否有開直播、是否有開即時投票、是否有優先分享)
	 * 決定 分享icon、喜歡icon、留言icon要呈現在什麼位置顯不顯示
	 */
	private synchronized void resetPlay_icon()
	{
		// Skipped until getLayout has filled the views. Examples: live only gives 4, vote plus
		// premiere gives 5, and all three give 6.
		if(player_live != null && player_vote != null)
		{
			//分享、喜歡、留言，排版為1,2,3。如果開直播或即時投票則依照順序遞增，根據以下狀態計算
			play_counter = 3;

			//初始狀態，不顯示直播、即時投票和優先分享
			player_live.setVisibility(View.INVISIBLE);
			player_vote.setVisibility(View.INVISIBLE);
			player_share_first.setVisibility(View.INVISIBLE);

			//如果有開直播，則顯示
			if(hasLive)
			{
				play_counter += 1;
				player_live.setVisibility(View.VISIBLE);
			}
			//如果有開即時投票，則顯示
			if(hasVote)
			{
				play_counter += 1;
				player_vote.setVisibility(View.VISIBLE);
			}
			//如果有優先分享，則顯示
			if(hasShareFirst)
			{
				play_counter += 1;
				player_share_first.setVisibility(View.VISIBLE);
			}

			//開了直播，表示現在要Animation到直播狀態
			if(isLive && hasLive)
				setLiveLayoutAnimation(false);
			else
				setNormalLayoutAnimation();//其他狀況，會出現正常狀態
		}
	}

	/**
	 * Reads isLive, which callers set just before. Live mode hides the controller, moves the
	 * buttons to the row, mutes the radio and logs a view. Normal mode restores the circle,
	 * reloads program labels and unmutes unless the user paused.
	 */
	private synchronized void setLayoutAnimation()
	{
		//切換到直播狀態
		if(isLive)
		{
			Back.setSmallDefaultIcon();

			controller.setVisibility(View.INVISIBLE);
			setLiveLayoutAnimation(true);
			setLiveInfo();

			if(MainActivity.mRadioService != null)
				MainActivity.mRadioService.setMute(true);

			MainActivity.getGATools().sendView("LivePlay");
		}
		else //切換回一般播放狀態
		{
			Back.setSmallDJIcon();

			controller.setVisibility(View.VISIBLE);
			setNormalLayoutAnimation();
			// Program labels are reloaded here because live mode may have replaced them with the
			// live title and time.
			initData(false, false);

			//不是靜音狀態才恢復播放
			if(!isMute && MainActivity.mRadioService != null)
				MainActivity.mRadioService.setUnMute(true);

			MainActivity.getGATools().sendView("MainPlay");
		}

		resetController();//要判斷是否開話筒或關話筒
	}

	/**
	 * 在直播中，要跟著更換youtube片段和時間
	 */
	private void setLiveInfo()
	{
		// A title equal to "" or to the text "null" keeps the program name. The time is cut to
		// HH:mm for both ends.
		Map<String, String> liveMap = getLiveMap();
		if(liveMap != null)
		{
			//直播影片不一定有標題
			String title = liveMap.get("title");
			if(title.equals("null") || title.equals(""))
			{
			}
			else
			{
				program_name.setText(title);
				MainActivity.topbar_back_DJname.setText(title);
			}

			//更新直播影片時間
			program_time.setText(liveList.getFirst().get("begin_time").split(" ")[1].substring(0, 5) + " - " + liveList.getFirst().get("end_time").split(" ")[1].substring(0, 5));
		}
	}

	/**
	 * trans圖示動畫
	 */
	private void setLiveLayoutAnimation(final boolean inu2)
	{
		// Translations are offsets from each view's layout position, so each target is a screen x
		// minus getLeft().
		player_live.setImageResource(R.drawable.player_live_active_selector);

		//按鈕排成一橫列，這邊把位置都要定義清楚，因為等下Animation用的是translate
		int end_x = OlisNumber.getScreenWidth();//螢幕寬度
		int play_y = MainActivity.getPX(370);//按鈕列的位置
		int end_y_downside = MainActivity.getPX(468);//節目名稱往下移的位置

		// Slots are 98 design units apart, counted leftward from the screen's right edge. With
		// play_counter 4, chat is at width-392, star at width-294, share at width-196 and live at
		// width-98.
		int chat_x = end_x - MainActivity.getPX(98 * play_counter);
		int star_x = end_x - MainActivity.getPX(98 * (play_counter - 1));
		int share_x = end_x - MainActivity.getPX(98 * (play_counter - 2));
		int live_x = end_x - MainActivity.getPX(98 * (play_counter - 3));
		int vote_x = end_x - MainActivity.getPX(98 * (play_counter - 4));
		int sfirshare_x = end_x - MainActivity.getPX(98 * (play_counter - 5));

		// The video menu button slides in whenever the live row is shown.
		showU2menu();

		AnimatorSet animation = new AnimatorSet();
		animation.playTogether(
		  ObjectAnimator.ofFloat(player_wave, "alpha", 0f)//前三個是wave、time_circle、dj_icon 隱藏
		  , ObjectAnimator.ofFloat(player_wave, "scaleX", 0f)
		  , ObjectAnimator.ofFloat(player_wave, "scaleY", 0f)

		  , ObjectAnimator.ofFloat(time_circle, "alpha", 0f)//縮小進度
		  , ObjectAnimator.ofFloat(time_circle, "scaleX", 0f)
		  , ObjectAnimator.ofFloat(time_circle, "scaleY", 0f)

		  , ObjectAnimator.ofFloat(dj_icon, "alpha", 0f)//縮小dj圖
		  , ObjectAnimator.ofFloat(dj_icon, "scaleX", 0f)
		  , ObjectAnimator.ofFloat(dj_icon, "scaleY", 0f)

		  , ObjectAnimator.ofFloat(player_chat, "translationX", chat_x - player_chat.getLeft())
		  , ObjectAnimator.ofFloat(player_chat, "translationY", play_y - player_chat.getTop())

		  , ObjectAnimator.ofFloat(player_star, "translationX", star_x - player_star.getLeft())
		  , ObjectAnimator.ofFloat(player_star, "translationY", play_y - player_star.getTop())

		  , ObjectAnimator.ofFloat(player_share, "translationX", share_x - player_share.getLeft())
		  , ObjectAnimator.ofFloat(player_share, "translationY", play_y - player_share.getTop())

		  , ObjectAnimator.ofFloat(player_live, "translationX", live_x - player_live.getLeft())
		  , ObjectAnimator.ofFloat(player_live, "translationY", play_y - player_live.getTop())

		  , ObjectAnimator.ofFloat(player_vote, "translationX", vote_x - player_vote.getLeft())
		  , ObjectAnimator.ofFloat(player_vote, "translationY", play_y - player_vote.getTop())

		  , ObjectAnimator.ofFloat(player_share_first, "translationX", sfirshare_x - player_share_first.getLeft())
		  , ObjectAnimator.ofFloat(player_share_first, "translationY", play_y - player_share_first.getTop())

		  , ObjectAnimator.ofFloat(program_name, "translationY", end_y_downside - program_name.getTop())//整個program_name跟program_time移下去
		  , ObjectAnimator.ofFloat(program_time, "translationY", end_y_downside - program_name.getTop())
		  , ObjectAnimator.ofFloat(controller, "translationY", end_y_downside - program_name.getTop())
		  , ObjectAnimator.ofFloat(voice_layout, "translationY", end_y_downside - program_name.getTop())
		  );

		// A count of 4 without live means a single vote or premiere button is visible, so a
		// further translationX animator aims it at the live slot.
		if(play_counter == 4 && !hasLive)
		{
			if(hasVote)
				animation.playTogether(ObjectAnimator.ofFloat(player_vote, "translationX", live_x - player_vote.getLeft()));

			if(hasShareFirst)
				animation.playTogether(ObjectAnimator.ofFloat(player_share_first, "translationX", live_x - player_share_first.getLeft()));
		}

		// Live plus premiere without vote gives 5, so the premiere button gets an animator toward
		// the vote slot next to live.
		if(play_counter == 5 && !hasVote && hasShareFirst)
			animation.playTogether(ObjectAnimator.ofFloat(player_share_first, "translationX", vote_x - player_share_first.getLeft()));

		animation.setDuration(500);
		animation.setInterpolator(new OvershootInterpolator(3));
		animation.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animator)
			{
				// Only callers passing true open the video when the animation ends; the re-layout
				// from resetPlay_icon passes false.
				if(inu2)
					showLive();
			}

		});
		animation.start();
	}

	/**
	 * 恢復至原本狀態(按鈕)
	 */
	private void setNormalLayoutAnimation()
	{
		//將youtube視窗收回去
		if(!(MainActivity.VideoStack.getLast() instanceof VideoDetailFragment))
			MainActivity.hideU2();

		// The video window is hidden unless a VideoDetailFragment is on top of VideoStack.
		// Translations return to 0, which restores the positions setLayout placed on the arc.
		player_live.setImageResource(R.drawable.player_live_selector);

		hideU2Menu();

		AnimatorSet animation = new AnimatorSet();
		animation.playTogether(
		  ObjectAnimator.ofFloat(player_wave, "alpha", 1f)//還原 wave, time_circle, dj_icon
		  , ObjectAnimator.ofFloat(player_wave, "scaleX", 1f)
		  , ObjectAnimator.ofFloat(player_wave, "scaleY", 1f)

		  , ObjectAnimator.ofFloat(time_circle, "alpha", 1f)
		  , ObjectAnimator.ofFloat(time_circle, "scaleX", 1f)
		  , ObjectAnimator.ofFloat(time_circle, "scaleY", 1f)

		  , ObjectAnimator.ofFloat(dj_icon, "alpha", 1f)
		  , ObjectAnimator.ofFloat(dj_icon, "scaleX", 1f)
		  , ObjectAnimator.ofFloat(dj_icon, "scaleY", 1f)

		  , ObjectAnimator.ofFloat(player_chat, "translationX", 0)
		  , ObjectAnimator.ofFloat(player_chat, "translationY", 0)

		  , ObjectAnimator.ofFloat(player_star, "translationX", 0)
		  , ObjectAnimator.ofFloat(player_star, "translationY", 0)

		  , ObjectAnimator.ofFloat(player_share, "translationX", 0)
		  , ObjectAnimator.ofFloat(player_share, "translationY", 0)

		  , ObjectAnimator.ofFloat(player_live, "translationX", 0)
		  , ObjectAnimator.ofFloat(player_live, "translationY", 0)

		  , ObjectAnimator.ofFloat(player_vote, "translationX", 0)
		  , ObjectAnimator.ofFloat(player_vote, "translationY", 0)

		  , ObjectAnimator.ofFloat(player_share_first, "translationX", 0)
		  , ObjectAnimator.ofFloat(player_share_first, "translationY", 0)

		  , ObjectAnimator.ofFloat(program_name, "translationY", 0)
		  , ObjectAnimator.ofFloat(program_time, "translationY", 0)
		  , ObjectAnimator.ofFloat(controller, "translationY", 0)
		  , ObjectAnimator.ofFloat(voice_layout, "translationY", 0)
		  );

		// With one extra button and no live, it moves onto the live icon's spot on the arc, so no
		// gap is left.
		if(play_counter == 4 && !hasLive)
		{
			if(hasVote)
				animation.playTogether(
				  ObjectAnimator.ofFloat(player_vote, "translationX", player_live.getLeft() - player_vote.getLeft())
				  , ObjectAnimator.ofFloat(player_vote, "translationY", player_live.getTop() - player_vote.getTop())
				  );

			if(hasShareFirst)
				animation.playTogether(
				  ObjectAnimator.ofFloat(player_share_first, "translationX", player_live.getLeft() - player_share_first.getLeft())
				  , ObjectAnimator.ofFloat(player_share_first, "translationY", player_live.getTop() - player_share_first.getTop())

				  );
		}

		if(play_counter == 5 && !hasVote && hasShareFirst)
			animation.playTogether(
			  ObjectAnimator.ofFloat(player_share_first, "translationX", player_vote.getLeft() - player_share_first.getLeft())
			  , ObjectAnimator.ofFloat(player_share_first, "translationY", player_vote.getTop() - player_share_first.getTop())
			  );

		animation.setDuration(500);
		animation.setInterpolator(new OvershootInterpolator(3));
		animation.start();
	}

	/**
	 * detail頁面進入(留言、投票)
	 */
	protected void goDetail(OlisFragment fragment)
	{
		// The page is pushed onto RadioStack before being added, so getLast() already returns it
		// while the radio view shrinks away.
		MainActivity.RadioStack.add(fragment);

		AnimatorSet animation = new AnimatorSet();
		animation.playTogether(
		  ObjectAnimator.ofFloat(view, "scaleX", 0f)
		  , ObjectAnimator.ofFloat(view, "scaleY", 0f)
		  , ObjectAnimator.ofFloat(view, "alpha", 0f)
		  );
		// After the animation the view is set to GONE, so the scaled-down page no longer takes
		// touches.
		animation.setInterpolator(new AnticipateOvershootInterpolator());
		animation.setDuration(500);
		animation.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation)
			{
				view.clearAnimation();
				view.setVisibility(View.GONE);//動畫按不到
			}
		});
		animation.start();

		MainActivity.addFragment(R.id.RadioContent, fragment);
		MainActivity.hideMenu_ring();
	}

	/**
	 * With no threadMode given, EventBus calls this on the posting thread, so posts must come from
	 * the main thread for these view calls.
	 */
	@Subscribe
	public void onEventMainThread(RadioBackEvent radioMenuBackEvent)
	{
		AnimatorSet animation = new AnimatorSet();
		animation.playTogether(
		  ObjectAnimator.ofFloat(view, "scaleX", 1f)
		  , ObjectAnimator.ofFloat(view, "scaleY", 1f)
		  , ObjectAnimator.ofFloat(view, "alpha", 1f)
		  );
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(500);
		animation.addListener(new AnimatorListenerAdapter() {

			public void onAnimationStart(Animator animation)
			{
				// The view is made visible at the start so the growth back to full size can be
				// seen.
				view.setVisibility(View.VISIBLE);
			}

			public void onAnimationEnd(Animator animation)
			{
				view.clearAnimation();
				view.setVisibility(View.VISIBLE);
			}
		});
		animation.start();

		// Mirrors goDetail, which hid the ring menu.
		MainActivity.showMenu_ring();
	}

	/**淡出播放頁*/
	public void hideRadio()
	{
		// Fades alpha only; visibility is not changed.
		ObjectAnimator.ofFloat(view, "alpha", 0f).setDuration(300).start();
	}

	public void showRadio()
	{
		ObjectAnimator.ofFloat(view, "alpha", 1f).setDuration(300).start();
	}

	@Override
	public void onDestroy()
	{
		// Unregisters and removes the three repeating runnables. Their loops stop here and never
		// restart on this instance.
		EventBus.getDefault().unregister(this);

		if(updateHandler != null)
		{
			updateHandler.removeCallbacks(DJIconRun);
			updateHandler.removeCallbacks(TimeCircleRun);
			updateHandler.removeCallbacks(BackgroundRun);
		}

		super.onDestroy();
	}

	@Override
	public void setTopBar()
	{
		Back.leftTo9();
		// The title comes from getChannelTitle, which also posts a _9ChannelEvent as a side
		// effect.
		Back.setTitle(true, getChannelTitle(), true, !isLive);
		Back.rightToSetting();

		if(isLive)
			MainActivity.getGATools().sendView("LivePlay");
		else
			MainActivity.getGATools().sendView("MainPlay");
	}

	/**
	 * Sets the 1-based menu entry and then refreshes the labels and the video.
	 */
	public void changeLiveMenu(int menu)
	{
		this.liveMenu = menu;
		setLiveInfo();
		showLive();
	}

	public boolean showLive()
	{
		Map<String, String> liveMap = getLiveMap();
		if(liveMap != null && liveMap.containsKey("stream_url"))
			if(liveMap.get("stream_url").contains("www.youtube.com"))
				if(isLive)
				{
					if(!MainActivity.isSetting)
					{
						String stream_url = liveMap.get("stream_url");
						String video_id = stream_url.substring(stream_url.lastIndexOf("watch?v=") + 8).split("&")[0];
						MainActivity.showU2(video_id, !isMute, 0);
						return true;
					}
				}

		return false;
	}

	/**
	 * liveMenu is 1-based. Example: with 3 entries, 2 maps to index 1 and 4 gives null.
	 */
	private Map<String, String> getLiveMap()
	{
		if(liveList != null && liveMenu <= liveList.size())
			return liveList.get(liveMenu - 1);

		return null;
	}

	/**
	 * Channel indexes 0 to 4 map to fixed station names, and any other value gives "No Channel".
	 * The label is posted on every call.
	 */
	public static String getChannelTitle()
	{
		String station = "";
		switch(MainActivity.context.getSharedPreferences("record", Context.MODE_PRIVATE).getInt("channel", 0))
		{
			case 0:
				station = "北部107.7";
				break;
			case 1:
				station = "中部91.5";
				break;
			case 2:
				station = "南部90.1";
				break;
			case 3:
				station = "宜蘭97.1";
				break;
			case 4:
				station = "花東107.7";
				break;
			default:
				station = "No Channel";
				break;
		}

		EventBus.getDefault().post(new _9ChannelEvent(station));

		return station;
	}

	private void hideU2Menu()
	{
		// Slides the button 98 design units left and sets it to GONE when the slide ends.
		ObjectAnimator hideU2menuAnimation = ObjectAnimator.ofFloat(player_U2Menu, "translationX", -MainActivity.getPX(98));
		hideU2menuAnimation.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation)
			{
				player_U2Menu.setVisibility(View.GONE);
			}
		});
		hideU2menuAnimation.setInterpolator(new OvershootInterpolator());
		hideU2menuAnimation.setDuration(500);
		hideU2menuAnimation.start();
	}

	private void showU2menu()
	{
		ObjectAnimator showU2menuAnimation = ObjectAnimator.ofFloat(player_U2Menu, "translationX", 0);
		showU2menuAnimation.addListener(new AnimatorListenerAdapter() {

			public void onAnimationStart(Animator animation)
			{
				// Made visible at both start and end, so a hide still running cannot leave it
				// hidden.
				player_U2Menu.setVisibility(View.VISIBLE);
			}

			public void onAnimationEnd(Animator animation)
			{
				player_U2Menu.setVisibility(View.VISIBLE);
			}
		});
		showU2menuAnimation.setInterpolator(new OvershootInterpolator());
		showU2menuAnimation.setDuration(500);
		showU2menuAnimation.start();
	}

	@Override
	public void onBack()
	{
		// Going back from this page behaves exactly like tapping the top bar's left button.
		MainActivity.topbar_left9_Button.performClick();
	}

	/**
	 * Unlike resetLive, this fetch applies no time check: any non-empty result turns on live mode
	 * and runs the live layout switch.
	 */
	public void goLive()
	{
		//check youtube先開
		new HitFMAPI.GetCurrentLiveTask() {
			protected void onPostExecute(LinkedList<Map<String, String>> result)
			{
				super.onPostExecute(result);
				liveList = result;

				if(liveList != null && !liveList.isEmpty())
				{
					isLive = true;
					hasLive = true;
					if(showLive())
					{
						//如果正在全螢幕播放youtube，就換成目前的直播
						replayU2FullScreen();
						setLiveInfo();
					}
					setLayoutAnimation();
					resetPlay_icon();
				}
			}
		}.execute();
	}

	@Subscribe
	public void onEventMainThread(_9ControllerClickEvent controllerClickEvent)
	{
		// Routes the event through a tap on the controller, so the same internet check and live or
		// radio branch apply.
		if(controller != null)
			controller.performClick();
	}
}

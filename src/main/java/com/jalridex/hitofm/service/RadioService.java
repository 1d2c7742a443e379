/*
 * Streams one of five radio channels through a Vitamio MediaPlayer, shows a foreground
 * notification, and reports play and stop analytics and listening-time logs. onBind reads the
 * channel and the autoplay preference, starts playback when allowed and builds the notification.
 * Clients then drive it through LocalBinder with changeChannel, setMute, setUnMute and
 * rePlayRadio. The channel and isMute fields are the shared state. start and stop rebuild or
 * release the player under playerLock, and the error, completion and prepared callbacks consult
 * isMute to restart or begin playback. Unbinding writes the listening log and releases the player.
 */
package com.jalridex.hitofm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jalridex.hitofm.ApiHelper;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.SDKAPI;
import com.jalridex.hitofm.Tools.GlobeTimeService;
import com.jalridex.hitofm.fragment.ProgramListFragment;
import com.jalridex.sdk.Log.OlisLog;
import com.jalridex.sdk.Model.Media;
import com.jalridex.sdk.OlisMediaAnalytics;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;

public class RadioService extends Service implements OnPreparedListener, OnErrorListener,
		OnInfoListener, OnCompletionListener, OnBufferingUpdateListener {

	/**
	 * Channel indices kept in channel; getMedia maps 0 to 4 onto the ids hitfm_1 to hitfm_5, and
	 * CreateLog reports channel+1.
	 */
	public static final int hito_Taipei = 0;

	public static final int hito_Taichung = 1;

	public static final int hito_Kaohsiung = 2;

	public static final int hito_Yilan = 3;

	public static final int hito_East = 4;

	/**
	 * Action that an onBind intent must carry before autoplay is considered.
	 */
	private final String ACTION_PLAY = "com.hito.action.PLAY";

	private MediaPlayer mMediaPlayer;

	private RemoteViews mRemoteViews = null;

	private Notification mNotification = null;

	/**
	 * Current channel index, 0 by default; -1 makes start return without playing.
	 */
	private int channel = 0;

	/**
	 * Serialises creating, releasing and starting mMediaPlayer across start, stop and onPrepared.
	 */
	private final Object playerLock = new Object();

	/**
	 * Muting is done by releasing the player, not by lowering volume, so this flag is the only
	 * record of the muted state.
	 */
	private boolean isMute = false;

	private InternetService mInternetService;

	/**
	 * Id of the media last set as source, passed to the play analytics.
	 */
	private String mediaId;

	public RadioService() {
		super();
	}

	/**
	 * 大頻道開始播放
	 */
	private void start(boolean isActivate) {
		if (channel == -1) {
			return;
		}
		// Any current player is released first, without a stop log, so each call builds a fresh
		// player; when offline, playback simply stays stopped.
		stop(false);
		if (mInternetService.isInternetConnection()) {
			synchronized (playerLock) {
				try {
					mMediaPlayer = new MediaPlayer(getApplicationContext());
					mMediaPlayer.setWakeMode(getApplicationContext(),
							PowerManager.PARTIAL_WAKE_LOCK);
					mMediaPlayer.setOnPreparedListener(this);
					mMediaPlayer.setOnInfoListener(this);
					mMediaPlayer.setOnCompletionListener(this);
					mMediaPlayer.setOnBufferingUpdateListener(this);
					mMediaPlayer.setOnErrorListener(this);
					setMMS(mMediaPlayer);
					// This returns at once; the sound begins in onPrepared, and only if not muted
					// by then.
					mMediaPlayer.prepareAsync();
					OlisMediaAnalytics.logPlay(mediaId, isActivate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * If the media list has no entry for the channel, no source is set, and rePlayRadio(false) is
	 * retried after 3 seconds unless muted by then.
	 */
	private void setMMS(MediaPlayer mp) {
		Media media = getMedia();
		if (media != null) {
			mediaId = media.id;
			OlisMediaAnalytics.setMediaSource(mp, "setDataSource", 0, media.id);
		} else {
			// The interval equals the duration, so only onFinish matters.
			new CountDownTimer(3000, 3000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					if (!isMute) {
						rePlayRadio(false);
					}
				}
			}.start();
		}
	}

	private Media getMedia() {
		// An unknown channel falls back to this id; for example, channel 7 resolves to hitfm_1.
		// The method returns null when SDKAPI.mediaList lacks the id.
		String mediaId = "hitfm_1";
		switch (channel) {
			case hito_Taipei:
				mediaId = "hitfm_1";
				break;
			case hito_Taichung:
				mediaId = "hitfm_2";
				break;
			case hito_Kaohsiung:
				mediaId = "hitfm_3";
				break;
			case hito_Yilan:
				mediaId = "hitfm_4";
				break;
			case hito_East:
				mediaId = "hitfm_5";
				break;
		}
		for (Media media : SDKAPI.mediaList) {
			if (mediaId.equals(media.id)) {
				return media;
			}
		}
		return null;
	}

	/**
	 * 頻道暫停播放
	 */
	private void stop(boolean isCreateLog) {
		synchronized (playerLock) {
			// Does nothing when no player exists; logStop is sent only when a player was actually
			// released and logging was requested.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
				if (isCreateLog) {
					OlisMediaAnalytics.logStop();
				}
			}
		}
	}

	/**
	 * 連接電台
	 */
	public IBinder onBind(Intent intent) {
		// Marks the start of the listening interval that CreateLog reports.
		LogBeg = GlobeTimeService.getGlobalTime(-1);
		Vitamio.isInitialized(this);
		mInternetService = new InternetService(this);

		if (isCanStart(intent)) {

			Bundle b = intent.getExtras();
			channel = b.getInt("channel");

			SharedPreferences sp = getApplicationContext().getSharedPreferences(
					"record", 0);
			// Both preferences absent: FirstIn defaults to true, so AutoPlay defaults to false and
			// isMute is true. FirstIn false with AutoPlay absent gives AutoPlay true and isMute
			// false.
			isMute = !sp.getBoolean("AutoPlay", !sp.getBoolean("FirstIn", true));
			// 如果是HitFmAlarm自動播放
			if (b.containsKey("HitFmAlarm")
					&& "HitFmAlarm".equals(b.getString("HitFmAlarm"))) {
				// A bind launched by the alarm always plays, whatever the preference.
				isMute = false;
			}
			if (!isMute) {
				start(true);
			}
		}

		// The notification is built even when playback did not start, since showStatus needs it.
		initStatus();

		return mBinder;
	}

	/**
	 * 初始化通知欄
	 */
	private void initStatus() {
		mRemoteViews = new RemoteViews(getPackageName(), R.layout.status_layout);

		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		String CHANNEL_ID = getString(R.string.app_name) + "_notify";
		String name = getString(R.string.app_name) + "_notify";
		// A notification channel must be registered on Android O and later before posting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel chan = new NotificationChannel(CHANNEL_ID,
					name, NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(chan);
		}
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentText(getString(R.string.app_name));
		mNotification = notificationBuilder.build();
		// Makes the notification ongoing and not clearable by the user.
		mNotification.flags |= Notification.FLAG_NO_CLEAR;
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.when = 0;
		mNotification.contentView = mRemoteViews;
		mNotification.contentIntent = pendingIntent;
	}

	/**
	 * 设置通知图片及内容
	 */
	public void setStatus(Bitmap notifyIcon, String content) {
		// Only the RemoteViews are updated; the change appears when the notification is posted
		// again, for example via showStatus.
		if (mRemoteViews != null) {
			mRemoteViews.setImageViewBitmap(R.id.image, notifyIcon);
			mRemoteViews.setTextViewText(R.id.text, content);
		}
	}

	/**
	 * 显示通知欄
	 */
	public void showStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			boolean areNotificationsEnabled = notificationManager.areNotificationsEnabled();
			// On Android Q and later with notifications disabled, the service is not promoted to
			// the foreground.
			if (!areNotificationsEnabled) {
				return;
			}
		}
		if (mNotification != null) {
			ApiHelper.startForeground(this, 1, mNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
		}
	}

	/**
	 * 关闭通知欄
	 */
	public void closeStatus() {
		stopForeground(true);
	}

	/**
	 * 判断是否可以开始播放
	 */
	private boolean isCanStart(Intent intent) {
		// Connectivity is checked through MainActivity.internetService, not this service's own
		// mInternetService.
		if (intent == null
				|| intent.getAction() == null
				|| !intent.getAction().equals(ACTION_PLAY)
				|| !MainActivity.internetService.isInternetConnection()) {
			return false;
		}
		return true;
	}

	public boolean onUnbind(Intent intent) {
		// The listening log is written before the player is released.
		CreateLog();
		stop(true);
		return super.onUnbind(intent);
	}

	private String LogBeg;
	public void CreateLog()
	{
		if(MainActivity.context != null && LogBeg != null)
		{
			SharedPreferences sp = MainActivity.context.getSharedPreferences("record",0);
			String uidx = sp.getString("uidx", "-1");
			
			// A uidx of "-1" means no user id. For a known user, the interval from LogBeg to now
			// is sent for channel+1 (channel 2 is logged as "3"), and LogBeg is reset so the next
			// interval starts now.
			if (!uidx.equals("-1")) 
			{
				new HitFMAPI.CreateLogTask(uidx,Integer.toString(channel+1),LogBeg, GlobeTimeService.getGlobalTime(-1)).execute();
				LogBeg = GlobeTimeService.getGlobalTime(-1);
			}
		}
	}

	public void changeChannel(int channel) {
		// Switching to the same channel does nothing. Otherwise the old channel's time is logged
		// first, a stop is logged only if audio was playing, playback is rebuilt for the new
		// channel and the program list is reset to it.
		if (this.channel != channel) {
			CreateLog();
			this.channel = channel;
			if (!isMute) {
				OlisMediaAnalytics.logStop();
			}
			rePlayRadio(true);
			((ProgramListFragment) MainActivity.ProgramListStack.getFirst()).reset(true,
					this.channel);
		}
	}

	public void rePlayRadio(boolean isSetLog) {
		// Reapplies the current mute state: if muted, the player is released, otherwise it is
		// rebuilt. When offline, nothing happens.
		if (MainActivity.internetService.isInternetConnection()) {
			if (isMute) {
				setMute(isSetLog);
			} else {
				setUnMute(isSetLog);
			}
		}
	}

	public void setMute(boolean isActivate) {
		// When offline, isMute is left unchanged as well.
		if (MainActivity.internetService.isInternetConnection()) {
			stop(isActivate);
			isMute = true;
		}
	}

	public void setUnMute(boolean isActivate) {
		OlisLog.e("RadioService", "setUnMute");
		if (MainActivity.internetService.isInternetConnection()) {
			start(isActivate);
			isMute = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		synchronized (playerLock) {
			// A player released before preparing finished is not started.
			if (mMediaPlayer != null) {
				if (!isMute) {
					mMediaPlayer.start();
				}
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		OlisLog.e("U2", "onError");
		// On any player error, playback is rebuilt according to the mute state.
		rePlayRadio(false);
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (mMediaPlayer != null) {
			// 704: the audio track is lagging, reinitialize it
			if (what == 704) {
				long newCount = mMediaPlayer.audioTrackInit();
				mMediaPlayer.audioInitedOk(newCount);
			}
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		OlisLog.e("U2", "onCompletion");
		// 呼叫取得hls
		if (getApplicationContext() != null) {

			// HLS info is refreshed before the stream is rebuilt.
			new HitFMAPI.GetHLS(getApplicationContext()).execute();
		}

		rePlayRadio(false);

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	public int getChannel() {
		return channel;
	}

	public boolean getIsMute() {
		return isMute;
	}

	public void setIsMute(boolean isMute) {
		// Changes only the flag; the player is neither started nor stopped.
		this.isMute = isMute;
	}

	private final IBinder mBinder = new LocalBinder();

	/**
	 * Hands clients in the same process this service instance.
	 */
	public class LocalBinder extends Binder {
		public RadioService getService() {
			return RadioService.this;
		}
	}
}

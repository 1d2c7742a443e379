/*
 * Shows the current station image and plays its audio clip. initData loads the image and audio
 * URLs from the newest info row. Tapping the image opens a larger view in a dialog, and the
 * controller toggles playback. Playing mutes the main radio service, binds MediaPlayerService with
 * the audio path, and starts a chain of one-second AsyncTasks that stops playback when the clip
 * completes. stopMedia restores the radio sound when allowed and unbinds the service; onDestroy
 * also calls it.
 */
package com.jalridex.hitofm.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.dialog.SettingImage_Dialog;
import com.jalridex.hitofm.service.Back;
import com.jalridex.hitofm.service.MediaPlayerService;

import java.util.ArrayList;

public class Setting_Image_Fragment extends OlisFragment {
	private ImageView image;
	public static ImageView controller;
	private String image_url, audio_url;
	/**
	 * Static and non-null only between a completed bind and stopMedia.
	 */
	public static MediaPlayerService mMediaPlayerService;
	/**
	 * True from bindService until stopMedia unbinds, also while the connection is still on its
	 * way; the controller treats it as the playing flag and the progress loop as its run condition.
	 */
	private boolean isBound;
	private ServiceConnection ServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast assumes a local binder, so the service must run in this app's process.
			MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
			mMediaPlayerService = binder.getService();
			mMediaPlayerService.MediaPlayerPause();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_image_layout, container,
				false);
		view.setPadding(MainActivity.getPX(80), 0, MainActivity.getPX(80), 0);
		getLayout(view);
		setLayout();
		initData();
		setListener();
		setTopBar();
		return view;
	}

	private void getLayout(View view) {
		image = (ImageView) view.findViewById(R.id.image);
		controller = (ImageView) view.findViewById(R.id.controller);
	}

	private void setLayout() {
		((RelativeLayout.LayoutParams) image.getLayoutParams()).topMargin = MainActivity.getRPX(80);
		((RelativeLayout.LayoutParams) image.getLayoutParams()).bottomMargin = MainActivity.getRPX(10);
		image.getLayoutParams().width = MainActivity.getRPX(480);
		image.getLayoutParams().height = MainActivity.getRPX(640);
		controller.getLayoutParams().width = MainActivity.getRPX(480);
		controller.getLayoutParams().height = MainActivity.getRPX(88);
	}

	private void initData() {
		SQLiteTool tool = new SQLiteTool(getActivity(), false);
		String sql = "select image_url,audio_url from info order by idx desc";
		ArrayList<String> data = new ArrayList<String>();
		Cursor cursor = tool.selectRawQuery(sql, data);
		// Only the newest row is read. A null image_url leaves the image empty, and the image
		// click then does nothing.
		if (cursor.moveToNext()) {
			if (cursor.getString(0) != null) {
				image_url = cursor.getString(0);
				ImageTools.LoadImage(image, 0, 0, image_url);
			}
			// This value may be null; it is passed unchanged as the "file_path" extra.
			audio_url = cursor.getString(1);
		}
		cursor.close();
		tool.close();
	}

	private void setListener() {
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (image_url != null) {
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					SettingImage_Dialog settingImage_Dialog = new SettingImage_Dialog(
							image_url);
					settingImage_Dialog.show(fm, "SettingImage_Dialog");
				}
			}
		});

		controller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				DialogTools dialogTools = new DialogTools();
				// The toggle runs only when checkNoInternetDialog returns true; otherwise the tap
				// changes nothing.
				if(dialogTools.checkNoInternetDialog(getActivity())){
					if (isBound) {
						// 有音樂再播放中，停止播放
						stopMedia();
					} else {
						// 沒有音樂正在播放，播放音樂
						playMedia();
					}
				}
			}
		});
	}

	private void playMedia() {
		controller.setImageResource(R.drawable.id_stop);
		// 將主檔靜音
		if (MainActivity.mRadioService != null) {
			MainActivity.mRadioService.setMute(true);
		}
		// 執行背景音樂服務
		Intent intent = new Intent(getActivity(), MediaPlayerService.class)
				.setAction("com.listen.action.PLAY");
		Bundle bundle = new Bundle();
		bundle.putString("file_path", audio_url);
		intent.putExtras(bundle);
		// BIND_AUTO_CREATE creates the service if it is not running, and the service receives this
		// intent with its action and extra in onBind.
		getActivity().bindService(intent, ServiceConn, Context.BIND_AUTO_CREATE);
		// isBound is set before onServiceConnected fires, so mMediaPlayerService can still be null
		// on the first polls; the poll checks for that.
		isBound = true;
		// 跑迴圈一秒更新播放進度
		new updateProgressTask().execute();
	}

	private void stopMedia() {
		controller.setImageResource(R.drawable.id_play);
		// RadioStack must hold a RadioFragment as its first element. An empty stack throws, and
		// another type fails the cast.
		RadioFragment radioFragment = (RadioFragment) MainActivity.RadioStack
				.getFirst();
		// The radio is unmuted only when the user has not muted it and it is not live.
		if (MainActivity.mRadioService != null
				&& radioFragment.isMute == false
				&& radioFragment.isLive == false) {
			MainActivity.mRadioService.setUnMute(true);
		}
		// This guard makes stopMedia safe to repeat, for example from onDestroy with nothing
		// bound. Unbinding a connection that is not bound throws IllegalArgumentException.
		if (isBound) {
			getActivity().unbindService(ServiceConn);
			isBound = false;
			mMediaPlayerService = null;
		}
	}

	/**
	 * Polls about once a second, starting a new task on each pass while the service is bound.
	 * Completion calls stopMedia, which unbinds the service, so the next pass returns false and the
	 * chain ends.
	 */
	private class updateProgressTask extends
			AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				// An interrupted sleep is ignored, and the check below runs anyway.
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			if (isBound) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean b) {
			super.onPostExecute(b);
			// A false result starts no new task, which ends the chain.
			if (b) {
				if (mMediaPlayerService != null) {
					if (mMediaPlayerService.MediaPlayerIsCompleted()) {
						stopMedia();
					}
				}
				new updateProgressTask().execute();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unbinding here keeps the service connection from outliving the fragment and restores the
		// radio's mute state.
		stopMedia();
		super.onDestroy();
	}

	@Override
	public void setTopBar() {
		Back.leftToBack("返回");
		Back.setTitle(false, "本月電台形象", false, true);
		Back.rightToNull();
		MainActivity.getGATools().sendView("RadioImage");
	}

	@Override
	public void onBack() {
		MainActivity.replaceFragment(R.id.SettingContent,
				new SettingFragment(), "SettingFragment");
		MainActivity.contentFadeIn(MainActivity.SettingContent);
	}
}

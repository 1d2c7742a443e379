/*
 * Reacts to connectivity broadcasts. When a Wi-Fi or mobile network is active, it requests the HLS
 * info, hides the no-internet dialog and resumes whichever player should be audible. When neither
 * is active, it shows that dialog instead. Everything is read through the static
 * MainActivity.context, so the receiver does nothing until that context is set.
 */
package com.jalridex.hitofm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.U2Activity;
import com.jalridex.hitofm.dialog.MusicRankListen_Dialog;
import com.jalridex.hitofm.fragment.RadioFragment;

public class OlisInternetStateListenter extends BroadcastReceiver {
	/**
	 * Status codes returned by getConnectivityStatus; onReceive only tells TYPE_NOT_CONNECTED
	 * apart from the other two.
	 */
	public static int TYPE_WIFI = 1;
	public static int TYPE_MOBILE = 2;
	public static int TYPE_NOT_CONNECTED = 0;

	public OlisInternetStateListenter() {
		super();
	}

	public void onReceive(final Context context, Intent intent) {
		try {
			if (MainActivity.context != null) {
				if (getConnectivityStatus() != TYPE_NOT_CONNECTED) {
					// 呼叫取得hls
					new HitFMAPI.GetHLS(context).execute();
					new DialogTools().hideNoInternetDialog();
					// Video playback takes priority, and no audio player is restarted while it
					// runs.
					if (MainActivity.isVideo.get()) {
						return;
					}
					if (MainActivity.isMusic.get()) {
						if (MusicRankListen_Dialog.mMediaPlayerService != null && !MusicRankListen_Dialog.isMute) {
							MusicRankListen_Dialog.mMediaPlayerService.rePlayListen();
						}
					} else {
						if (MainActivity.mRadioService != null) {
							// The radio resumes only if the first radio fragment is not muted and
							// no U2Activity instance exists.
							if (!((RadioFragment) MainActivity.RadioStack.getFirst()).isMute && U2Activity.mU2Activity == null) {
								MainActivity.mRadioService.rePlayRadio(true);
							}
						}
					}
				} else {
					new DialogTools().checkNoInternetDialog(MainActivity.context);
				}
			}
		} catch (Exception ex) {
			// Any exception, such as a failed cast of the first stack entry, is printed and
			// dropped so the broadcast never propagates it.
			ex.printStackTrace();
		}
	}

	/**
	 * Any other active network type, such as Ethernet, reports TYPE_NOT_CONNECTED, the same as
	 * having no network. This needs a non-null MainActivity.context.
	 */
	public static int getConnectivityStatus() {
		ConnectivityManager cm = (ConnectivityManager) MainActivity.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (null != activeNetwork) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return TYPE_WIFI;

			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return TYPE_MOBILE;
		}
		return TYPE_NOT_CONNECTED;
	}
}

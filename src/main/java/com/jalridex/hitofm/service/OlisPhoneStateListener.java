/*
 * Silences all audio when a call rings or goes off-hook, and resumes either the music-rank player
 * or the radio when the line returns to idle. The isCalled flag links the states. Ringing sets it
 * and mutes, so the off-hook that follows does not mute again. An off-hook without ringing mutes
 * once. Nothing is done unless MainActivity.mRadioService is set.
 */
package com.jalridex.hitofm.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.U2Activity;
import com.jalridex.hitofm.dialog.MusicRankListen_Dialog;
import com.jalridex.hitofm.fragment.Setting_Image_Fragment;

public class OlisPhoneStateListener extends PhoneStateListener {
	/**
	 * True from ringing until the next idle state.
	 */
	private boolean isCalled = false;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		try {
			if (MainActivity.mRadioService != null) {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					isCalled = false;
					// On idle, video is left alone, and only one of music or radio resumes, chosen
					// by isMusic.
					if (!MainActivity.isVideo.get()) {
						if (MainActivity.isMusic.get()) {
							if (MusicRankListen_Dialog.mMediaPlayerService != null && !MusicRankListen_Dialog.isMute) {
								// Music resumes only if that player exists and its dialog is not
								// muted.
								MusicRankListen_Dialog.mMediaPlayerService.MediaPlayerStart();
							}
						} else {
							if (MainActivity.mRadioService != null && U2Activity.mU2Activity ==null) {
								// The radio is unmuted only while no U2Activity instance exists.
								MainActivity.mRadioService.setUnMute(true);
							}
						}
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (!isCalled) {
						setAllMute();
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					isCalled = true;
					setAllMute();
					break;
				default:
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Mutes the radio and pauses each media player service that is set. It also switches the
	 * settings fragment's controller to the play icon, so it shows a resumable state.
	 */
	private void setAllMute() {
		if (MainActivity.mRadioService != null) {
			MainActivity.mRadioService.setMute(true);
		} 
		if (MusicRankListen_Dialog.mMediaPlayerService != null) {
			MusicRankListen_Dialog.mMediaPlayerService.MediaPlayerPause();
		} if (Setting_Image_Fragment.mMediaPlayerService != null) {
			Setting_Image_Fragment.mMediaPlayerService.MediaPlayerPause();
		} if (Setting_Image_Fragment.mMediaPlayerService != null) {
			Setting_Image_Fragment.mMediaPlayerService.MediaPlayerPause();
            if (Setting_Image_Fragment.controller!=null) {
              Setting_Image_Fragment.controller.setImageResource(R.drawable.id_play);
            }
		}
	}
}

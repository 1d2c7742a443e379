/*
 * Streams one audio URL through a single MediaPlayer under the control of the bound activity. A
 * bind with ACTION_PLAY stores the "file_path" extra as url and starts an asynchronous prepare,
 * and onPrepared records the duration and starts playback. The Media* methods read or control the
 * player, and when the player is missing or fails, rePlayListen rebuilds it from the stored url.
 * onUnbind releases the player. The flags and counters are shared between the player callbacks and
 * the getters, so the getters report cached values while no prepared player exists.
 */
package com.jalridex.hitofm.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.jalridex.hitofm.MainActivity;

public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener
        , MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    /**
     * onBind builds a player only for this action; a bind with any other action just returns the
     * binder.
     */
    public static final String ACTION_PLAY = "com.listen.action.PLAY";
    private MediaPlayer mMediaPlayer = null;
    private boolean isPrepared = false;
    private boolean isCompleted = false;
    /**
     * Duration in milliseconds from onPrepared; -1 until the first prepare completes.
     */
    private int Max = -1;
    /**
     * Last position read while the player was prepared, returned as-is when it is not.
     */
    private int position = 0;
    private int bufferpPercent = 0;
    private String url = "";

    @Override
    public IBinder onBind(Intent intent) {

        if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_PLAY)) {
            url = intent.getExtras().getString("file_path");
            // With no connection no player is made, and later control calls try again through
            // rePlayListen.
            if (MainActivity.internetService.isInternetConnection()) {
                try {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setDataSource(url);
                    mMediaPlayer.setOnErrorListener(this);
                    mMediaPlayer.setOnPreparedListener(this);
                    mMediaPlayer.setOnCompletionListener(this);
                    mMediaPlayer.setOnBufferingUpdateListener(this);
                    mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                    // prepareAsync returns at once, so onBind hands back the binder before
                    // playback begins.
                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    // MediaPlayer setDataSource() 發生錯誤; it is let go, so a later play builds a new one.
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
        return mBinder;
    }

    public void rePlayListen() {
        // The null check keeps a second player from being created while one already exists.
        if (MainActivity.internetService.isInternetConnection() && mMediaPlayer == null) {
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                // MediaPlayer setDataSource() 發生錯誤; it is let go, so a later call can try again.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releasing here stops playback once the client unbinds; the flags are left as they were.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        return super.onUnbind(intent);
    }

    /**
     * MediaPlayer 準備完成回呼
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        // MediaPlayer reports -1 when the length is unknown, as for a live stream.
        Max = mp.getDuration();
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // MediaPlayer 發生錯誤: the broken player is let go, so rePlayListen builds a new one.
        mp.release();
        mMediaPlayer = null;
        isPrepared = false;
        rePlayListen();
        // Returning false would let MediaPlayer go on to call onCompletion, but release has
        // already removed the listeners.
        return false;
    }

    // 回覆 MediaPlayer 是否正在播放
    public boolean MediaPlayerIsPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    // 回覆 MediaPlayer 播放時間
    public int MediaPlayerGetPosition() {
        // Once prepared, the position is refreshed on each call; otherwise the last cached value
        // is returned, 0 at first.
        if (isPrepared) {
            position = mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
        }
        return position;
    }

    // 設定 MediaPlayer 播放時間
    public void MediaPlayerSeekTo(int p) {
        if (mMediaPlayer != null) {
            // p is a percentage: 100 is capped at 99, and Max is split into hundredths by integer
            // division. With Max 200000, p 50 seeks to 50 × 2000 = 100000 ms and p 100 seeks to
            // 198000 ms.
            mMediaPlayer.seekTo((p == 100 ? 99 : p) * (Max / 100));
        } else {
            rePlayListen();
        }
    }

    // 啟動 MediaPlayer
    public void MediaPlayerStart() {
        if (mMediaPlayer != null) {
            // After completion playback restarts from the beginning; a seek to 0 gives position 0
            // whatever Max is.
            if(isCompleted) {
                isCompleted = false;
                MediaPlayerSeekTo(0);
            }
            // While the player prepares, onPrepared starts it.
            if (isPrepared)
                mMediaPlayer.start();
        } else {
            rePlayListen();
        }
    }

    // 暫停 MediaPlayer
    public void MediaPlayerPause() {
        if (mMediaPlayer != null) {
            // With no player, pausing instead rebuilds one, which starts playing once it is
            // prepared.
            mMediaPlayer.pause();
        } else {
            rePlayListen();
        }
    }

    // MediaPlayer Buffer長度
    public int MediaPlayerGetBufferPercent() {
        if (isPrepared) {
            return bufferpPercent;
        }
        return 0;
    }

    // MediaPlayer 播放總長度
    public int MediaPlayerGetDuration() {
        return Max;
    }

    // MediaPlayer 是否播放完畢
    public boolean MediaPlayerIsCompleted() {
        return isCompleted;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferpPercent = percent;
    }

    /**
     * Completion counts only when the buffer reached 100 percent, so MediaPlayerIsCompleted stays
     * false if playback ends before that.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // MediaPlayer 播放完畢
        if (bufferpPercent == 100) {
            isCompleted = true;
        }
    }

    /**
     * Created when the service is constructed, so it exists before onBind returns it.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Hands clients in the same process the service object itself, so they call its methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }
}

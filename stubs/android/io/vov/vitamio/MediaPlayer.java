// Stand-in for the Vitamio player library: a MediaPlayer that hands playback to the platform's
// android.media.MediaPlayer. Info and error codes are passed on unchanged (buffering start/end are
// 701/702 in both).
package io.vov.vitamio;

import android.content.Context;
import android.media.AudioAttributes;

import java.io.IOException;

public class MediaPlayer {

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    private final android.media.MediaPlayer player;

    /** Set while audioTrackInit has paused playback so that audioInitedOk resumes it. */
    private boolean resumeAfterTrackInit;

    public MediaPlayer(Context context) {
        player = new android.media.MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
    }

    /** Public so that it can be found by reflection with a String argument. */
    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        player.setDataSource(path);
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    public void start() throws IllegalStateException {
        player.start();
    }

    public void release() {
        player.release();
    }

    /**
     * Restarts the audio output: the platform player stops its audio track on pause and rebuilds
     * it on start, so playback is paused here and resumed by audioInitedOk. Returns the playback
     * position in milliseconds at which the track was stopped.
     */
    public long audioTrackInit() {
        resumeAfterTrackInit = player.isPlaying();
        if (resumeAfterTrackInit) {
            player.pause();
        }
        return player.getCurrentPosition();
    }

    /** Resumes playback paused by audioTrackInit. */
    public void audioInitedOk(long position) {
        if (resumeAfterTrackInit) {
            resumeAfterTrackInit = false;
            player.start();
        }
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null
                : new android.media.MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(android.media.MediaPlayer mp) {
                        listener.onPrepared(MediaPlayer.this);
                    }
                });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null
                : new android.media.MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                        return listener.onInfo(MediaPlayer.this, what, extra);
                    }
                });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null
                : new android.media.MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(android.media.MediaPlayer mp) {
                        listener.onCompletion(MediaPlayer.this);
                    }
                });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null
                : new android.media.MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                        return listener.onError(MediaPlayer.this, what, extra);
                    }
                });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null
                : new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                        listener.onBufferingUpdate(MediaPlayer.this, percent);
                    }
                });
    }
}

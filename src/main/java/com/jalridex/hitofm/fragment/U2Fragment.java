/*
 * Hosts an embedded YouTube player for one video and passes its playback state on to the app's
 * status handler and radio service. newInstance stores the video ID and an autoplay flag as
 * arguments. onCreateView builds the player view with manual initialization, and init() cues the
 * video once the player is ready. PLAYING, PAUSED and ENDED states become MainActivity status
 * messages whose meaning depends on the selected page, and a pause or end on the video page may
 * unmute the radio. Entering fullscreen hands the video and its current second to U2Activity;
 * reInit later stores a resume time and exits fullscreen, after which the exit callback seeks
 * there and plays.
 */
package com.jalridex.hitofm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.U2Activity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class U2Fragment extends Fragment{
    /**
     * Set only in init's ready callback, so it is null until the player is ready; onReady and
     * onLoaded check it.
     */
    public YouTubePlayer player;
    /**
     * Registered as a player listener in onCreateView, it keeps the latest state and current
     * second, which onLoaded and onFullscreen read.
     */
    public YouTubePlayerTracker tracker = new YouTubePlayerTracker();
    private YouTubePlayerView mYouTubePlayerView;
    /**
     * Captured on entering fullscreen and invoked by reInit; it is null until fullscreen has been
     * entered once, so reInit must only be called after that.
     */
    private Function0<Unit> exitFullscreenFunc;
    /**
     * Playback position in seconds passed to cueVideo and seekTo; 0 means cue from the start and
     * skip the seek in onReady.
     */
    private float TimeMillis=0;

    /**
     * The arguments keep both values across fragment re-creation; onReady reads isAutoPlay, and
     * init and onFullscreen read videoID.
     */
    public static U2Fragment newInstance(String videoID,boolean isAutoPlay) {
        Bundle args = new Bundle();
        args.putString("videoID", videoID);
        args.putBoolean("isAutoPlay", isAutoPlay);
        U2Fragment fragment = new U2Fragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_u2, container, false);
        mYouTubePlayerView = view.findViewById(R.id.YouTubePlayerView);

        // Lets the player view follow this fragment's lifecycle events.
        getLifecycle().addObserver(mYouTubePlayerView);

        // Automatic initialization is off so that the explicit initialize call below can pass the
        // controls and fullscreen options.
        mYouTubePlayerView.setEnableAutomaticInitialization(false);

        IFramePlayerOptions iFramePlayerOptions = new IFramePlayerOptions.Builder().controls(1).fullscreen(1).build();



        mYouTubePlayerView.addFullscreenListener(new FullscreenListener() {
            @Override
            public void onEnterFullscreen(View fullscreenView, Function0<Unit> exitFullscreen) {
                exitFullscreenFunc = exitFullscreen;
                onFullscreen(true);
            }
            @Override
            public void onExitFullscreen() {
                onFullscreen(false);
            }
        });
        mYouTubePlayerView.addYouTubePlayerListener(tracker);


        mYouTubePlayerView.initialize(new YouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // Autoplay also needs the player stored by init's ready callback; without it,
                // nothing is played here.
                if(getArguments().getBoolean("isAutoPlay") && player!=null) {
                    if(TimeMillis>0)player.seekTo(TimeMillis);
                    player.play();
                }
            }

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                // Only these three states are acted on; buffering, cued and all other states fall
                // through to default.
                switch (state) {
                    case PLAYING:
                        onPlaying();
                        break;
                    case PAUSED:
                        onPaused();
                        break;
                    case ENDED:
                        onStopped();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onApiChange(YouTubePlayer youTubePlayer) {}

            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {}

            @Override
            public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {}

            @Override
            public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality quality) {}

            @Override
            public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate rate) {}

            @Override
            public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {}

            @Override
            public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {}

            @Override
            public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float loadedFraction) {}
        },iFramePlayerOptions);
        // cueVideo loads the video without starting it, so playback waits for onReady's play call
        // or the user.
        init();
        return view;
    }

    private void init(){
        mYouTubePlayerView.getYouTubePlayerWhenReady(youTubePlayer -> {
            this.player = youTubePlayer;
            youTubePlayer.cueVideo(getArguments().getString("videoID"),TimeMillis);
            onLoaded();
        });
    }
    /**
     * Stores the resume time, then exits fullscreen; the resulting onExitFullscreen calls
     * onFullscreen(false), which seeks to this time and plays.
     */
    public void reInit(float TimeMillis){
        this.TimeMillis = TimeMillis;
        exitFullscreenFunc.invoke();
    }

    private void onPaused() {
        // Only the radio and video pages act here; any other page ignores the pause.
        switch (MainActivity.selectedPosition-6) {
            case MainActivity.Radio_Page:
                Message m1 = new Message();
                m1.what = MainActivity.LIVE_OFF;
                MainActivity.StatusHandler.sendMessage(m1);
                break;
            case MainActivity.Video_Page:
                VideoOnStop();
                break;
        }
    }

    private void onPlaying(){
        VideoOnPlaying();
    }
    /**
     * ENDED matters only on the video page; unlike a pause, it sends no LIVE_OFF on the radio
     * page.
     */
    private void onStopped() {
        switch (MainActivity.selectedPosition-6) {
            case MainActivity.Video_Page:
                VideoOnStop();
                break;
        }
    }

    /**
     * Reports live status only while the first radio fragment is live: LIVE_ON if the player
     * exists and the tracker last saw PLAYING, otherwise LIVE_OFF. It runs right after the video
     * is cued.
     */
    public void onLoaded() {
        RadioFragment Radio = (RadioFragment) MainActivity.RadioStack.getFirst();
        if(Radio.isLive){
            if(player != null && tracker.getState() == PlayerConstants.PlayerState.PLAYING){
                Message m1 = new Message();
                m1.what = MainActivity.LIVE_ON;
                MainActivity.StatusHandler.sendMessage(m1);
            }else {
                Message m = new Message();
                m.what = MainActivity.LIVE_OFF;
                MainActivity.StatusHandler.sendMessage(m);
            }
        }
    }

    /**
     * Entering marks the app as fullscreen, sends a playing status and starts U2Activity with
     * request code 222, passing the video ID and the tracker's current second as TimeMillis.
     * Leaving seeks to the stored TimeMillis set by reInit and resumes, so the player must be
     * ready by then.
     */
    public void onFullscreen(boolean isFullscreen){
        if(isFullscreen){
            MainActivity.isU2FullScreen.set(true);
            VideoOnPlaying();

            Intent i = new Intent(getActivity(), U2Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("videoID",getArguments().getString("videoID"));
            bundle.putFloat("TimeMillis",tracker.getCurrentSecond());
            i.putExtras(bundle);
            getActivity().startActivityForResult(i,222);
        }else {
            player.seekTo(TimeMillis);
            player.play();
        }
    }

    private void VideoOnPlaying() {
        Message StatusMsg = new Message();
        // On any other page, what keeps its default of 0 and a LIVE_ON message is still sent.
        switch (MainActivity.selectedPosition-6) {
            case MainActivity.Radio_Page:
                StatusMsg.what = MainActivity.LIVE_ON;
                break;
            case MainActivity.Video_Page:
                StatusMsg.what = MainActivity.VIDEO_ON;
                break;
        }
        MainActivity.StatusHandler.sendMessage(StatusMsg);
    }

    /**
     * Restores radio sound after the video stops, but only if the radio service exists, the radio
     * isn't muted and isU2FullScreen, which onFullscreen(true) sets, is false.
     */
    private void VideoOnStop() {
        RadioFragment Radio = (RadioFragment) MainActivity.RadioStack.getFirst();
        if(MainActivity.mRadioService != null && !Radio.isMute && !MainActivity.isU2FullScreen.get()) {
            MainActivity.mRadioService.setUnMute(true);
        }
    }

}

/*
 * Plays a YouTube video chosen by intent extras in a full-screen activity while the app's radio is
 * muted. The player view is initialized by hand; once ready it loads the video at the passed start
 * position, and onReady may seek and play when auto-play is requested. A tracker follows playback
 * so that leaving, by back or by the fullscreen button, hands the current second back as the
 * activity result.
 */
package com.jalridex.hitofm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class U2Activity extends AppCompatActivity{

    /**
     * Registered as a player listener in init, so getCurrentSecond follows playback for the result
     * built in onBackPressed.
     */
    public YouTubePlayerTracker tracker = new YouTubePlayerTracker();
    /**
     * Start position from the caller; it also picks the result code in onBackPressed.
     */
    private float TimeMillis = 0;
    public static U2Activity mU2Activity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除標題列
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.u2_layout);

        // Mutes the static radio service held by MainActivity; that service must already exist
        // when this activity starts.
        MainActivity.mRadioService.setMute(true);

        mU2Activity = this;

        // getFloat yields 0 when the extra is missing, which makes onReady skip the seek.
        TimeMillis = getIntent().getExtras().getFloat("TimeMillis");
        init();

    }

    private YouTubePlayerView mYouTubePlayerView;
    private void init() {

        mYouTubePlayerView = findViewById(R.id.YouTubePlayerView);
        getLifecycle().addObserver(mYouTubePlayerView);

        // Automatic initialization is off so the initialize call below can pass the custom player
        // options.
        mYouTubePlayerView.setEnableAutomaticInitialization(false);

        IFramePlayerOptions PlayerOptions = new IFramePlayerOptions.Builder()
                .controls(1)
                .fullscreen(1)
                .build();

        // Pressing the player's fullscreen button leaves the activity through onBackPressed, so
        // the current position is handed back.
        mYouTubePlayerView.addFullscreenListener(new FullscreenListener() { // 當全屏時 呼叫
            @Override
            public void onEnterFullscreen(View fullscreenView, Function0<Unit> exitFullscreen) {
                onBackPressed(); // 執行返回上頁
            }

            @Override
            public void onExitFullscreen() {

            }

        });

        mYouTubePlayerView.addYouTubePlayerListener(tracker);

        /** mYouTubePlayerView 監聽 */
        mYouTubePlayerView.initialize(new YouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                boolean autoPlay = getIntent().getExtras().getBoolean("isAutoPlay",false);  // 抓不到 key 時預設為 false

                // player is assigned in the getYouTubePlayerWhenReady callback, so it is checked
                // here and nothing happens if it is still null. Example: auto-play with TimeMillis
                // 30 seeks to 30 then plays; with 0 it only plays.
                if(autoPlay && player != null) {
                    if(TimeMillis>0)
                        player.seekTo(TimeMillis);
                    player.play();
                }
            }

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState playerState) {

            }

            @Override
            public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {

            }

            @Override
            public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {

            }

            @Override
            public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError playerError) {

            }

            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float v) {


            }

            @Override
            public void onVideoDuration(YouTubePlayer youTubePlayer, float v) {

            }

            @Override
            public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float v) {

            }

            @Override
            public void onVideoId(YouTubePlayer youTubePlayer, String s) {
            }

            @Override
            public void onApiChange(YouTubePlayer youTubePlayer) {

            }

        }, PlayerOptions);

        // Stores the ready player for replay and onBackPressed, then loads the videoID extra
        // starting at TimeMillis.
        mYouTubePlayerView.getYouTubePlayerWhenReady((YouTubePlayer youTubePlayer) -> {
            player = youTubePlayer;

            player.loadVideo(getIntent().getExtras().getString("videoID"), TimeMillis);
        });
    }

    public YouTubePlayer player;
    @Override
    protected void onDestroy() {
        mU2Activity = null;

        mYouTubePlayerView.release();
        super.onDestroy();
    }

    /** replay video */
    public void replay(String VideoID){
        // Requires player to be set, which happens only once the player view is ready; the new
        // video starts from 0.
        player.loadVideo(VideoID, 0f);
    }

    @Override
    public void onBackPressed() {
        // 提供返回上一頁的參數
        Intent intent=new Intent();
        Bundle bundle = new Bundle();
        // Returns 0 if no player was ever ready, otherwise the tracker's current second.
        bundle.putFloat("TimeMillis", player==null?0:tracker.getCurrentSecond());
        intent.putExtras(bundle);


        // Code 222 for any start value of 0 or more, including the missing-extra default of 0; 333
        // only when a negative value such as -1 was passed.
        setResult((TimeMillis>=0)?222:333, intent);

        super.onBackPressed();
    }
}

package com.jalridex.hitofm;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.ImageService.DiskCacheTools;
import com.jalridex.ImageService.ImageTools;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.Tools.GATools;
import com.jalridex.hitofm.Tools.OlisNumber;
import com.jalridex.hitofm.adapter.Menu_ring_PageAdapter;
import com.jalridex.hitofm.dialog.ChoiceDialog;
import com.jalridex.hitofm.dialog.MusicRankListen_Dialog;
import com.jalridex.hitofm.dialog.SocketDialog;
import com.jalridex.hitofm.dialog.WebView_Dialog;
import com.jalridex.hitofm.dialog.YoutubeHeadDialog;
import com.jalridex.hitofm.dialog._500K_DownloadDialog;
import com.jalridex.hitofm.event.GiftSegEvent;
import com.jalridex.hitofm.event.MenuRingEvent;
import com.jalridex.hitofm.event.MusicSegEvent;
import com.jalridex.hitofm.event.StarSegEvent;
import com.jalridex.hitofm.event._9Event;
import com.jalridex.hitofm.fragment.ChannelFragment;
import com.jalridex.hitofm.fragment.EventsListFragment;
import com.jalridex.hitofm.fragment.GiftFragment;
import com.jalridex.hitofm.fragment.Menu_ring_PageFragment;
import com.jalridex.hitofm.fragment.MusicMainFragment;
import com.jalridex.hitofm.fragment.OlisFragment;
import com.jalridex.hitofm.fragment.ProgramListFragment;
import com.jalridex.hitofm.fragment.RadioFragment;
import com.jalridex.hitofm.fragment.SettingFragment;
import com.jalridex.hitofm.fragment.Setting_Image_Fragment;
import com.jalridex.hitofm.fragment.StarFragment;
import com.jalridex.hitofm.fragment.U2Fragment;
import com.jalridex.hitofm.fragment.VideoFragment;
import com.jalridex.hitofm.fragment.WeekHotFragment;
import com.jalridex.hitofm.fragment._9Fragment;
import com.jalridex.hitofm.service.Back;
import com.jalridex.hitofm.service.InternetService;
import com.jalridex.hitofm.service.OlisInternetStateListenter;
import com.jalridex.hitofm.service.OlisPhoneStateListener;
import com.jalridex.hitofm.service.RadioService;
import com.jalridex.sdk.Http.HttpListenerAdapter;
import com.jalridex.sdk.Log.OlisLog;
import com.jalridex.sdk.OlisMediaAnalytics;
import com.jalridex.socket.Olisocket;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.tp6gl4cj86.java_tool.Tool.IntentTool;

public class MainActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener {
    //main activity就是全部的View集合
    public static MainActivity context;
    public static InternetService internetService;
    /**
     * The static fields below are set in initStatic and refreshed in onResume.
     */
    public static FragmentManager supportFragmentManager;
    public static final int LIVE_ON = 0;
    public static final int LIVE_OFF = 1;
    public static final int VIDEO_ON = 2;
    public static final int VIDEO_OFF = 3;
    public static final int MUSIC_ON = 4;
    public static final int MUSIC_OFF = 5;
    public static Handler StatusHandler;
    public static Handler channel_Handler;
    private static Spring mMenuRingSpring;
    public static AtomicBoolean isVideo;
    public static AtomicBoolean isMusic;
    public static boolean isSetting;
    public static AtomicBoolean isShowStatus = new AtomicBoolean(false);
    public static AtomicBoolean isU2FullScreen = new AtomicBoolean(false);
    public static RadioService mRadioService;

    private static Olisocket mOlisocket;
    public static ServiceConnection ServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RadioService.LocalBinder binder = (RadioService.LocalBinder) service;
            mRadioService = binder.getService();

            ((RadioFragment) RadioStack.getFirst()).initData(true, true);

            // Each new connection creates a fresh Olisocket. onDestroy closes it and clears the
            // reference.
            mOlisocket = new Olisocket(context);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private static Spring _9Spring;
    private static View _9Content;
    public static RelativeLayout background;
    public static RelativeLayout backgroundTemp;
    private static RelativeLayout topbar;
    public static ImageView topbar_left9_Button;
    public static ImageView topbar_left_Button;
    public static ImageView topbar_back_image;
    public static TextView topbar_back_DJname;
    public static ProgressBar topbar_back_progress;
    public static Button topbar_back_text;
    public static Button topbar_right_Channel;
    public static ImageView topbar_right_tri_down;
    public static ImageView topbar_logo;
    public static Button topbar_title;
    public static ImageView topbar_tri_down;
    public static RelativeLayout segctrl2_layout;
    public static ImageView segctrl2_left_back;
    public static Button segctrl2_left;
    public static ImageView segctrl2_right_back;
    public static Button segctrl2_right;
    public static RelativeLayout segctrl3_layout;
    public static ImageView segctrl3_left_back;
    public static Button segctrl3_left;
    public static ImageView segctrl3_center_back;
    public static Button segctrl3_center;
    public static ImageView segctrl3_right_back;
    public static Button segctrl3_right;
    public static ImageView topbar_right_Button;
    public static TextView topbar_share;
    public static RelativeLayout SongSearchContent;
    public static RelativeLayout SettingContent;
    public static RelativeLayout U2Content;
    public static final int Gift_Page = 0;
    public static final int Song_Page = 1;
    public static final int ProgramList_Page = 2;
    public static final int WeekHot_Page = 3;
    public static final int Radio_Page = 4;
    public static final int EventsList_Page = 5;
    public static final int Video_Page = 6;
    public static final int Star_Page = 7;
    public static final int MusicMain_Page = 8;
    public static final int Egg_Page = -1;
    private static RelativeLayout ProgramListContent;
    private static RelativeLayout WeekHotContent;
    private static RelativeLayout RadioContent;
    private static RelativeLayout EventsListContent;
    private static RelativeLayout MusicMainContent;
    private static RelativeLayout GiftContent;
    private static RelativeLayout StarContent;
    private static RelativeLayout VideoContent;
    public static CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private OlisInternetStateListenter internetStateListenter;
    private OlisPhoneStateListener phoneStateListener;
    public static AccessToken accessToken;
    public static ShareDialog shareDialog;
    public static LinkedList<Map<String, String>> ADList;
    public static ViewPager menu_ring;
    private static ImageView menu_ring_shadow;
    public static int selectedPosition;
    private static int previousPosition;
    public static boolean isShowMenu = true;
    private static AtomicBoolean isMenuHideAnimation = new AtomicBoolean(false);

    public static LinkedList<OlisFragment> StarStack;
    public static LinkedList<OlisFragment> GiftStack;
    public static LinkedList<OlisFragment> VideoStack;
    public static LinkedList<OlisFragment> WeekHotStack;
    public static LinkedList<OlisFragment> RadioStack;
    public static LinkedList<OlisFragment> ProgramListStack;
    public static LinkedList<OlisFragment> EventsListStack;
    public static LinkedList<OlisFragment> MusicMainStack;

    /**
     * One request is built per activity instance, with this activity as the focus listener. The
     * same object is reused by every requestAudioFocus call from API 26; below it there is none.
     */
    private final AudioFocusRequest audioFocusRequest = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? null : ApiHelper.createAudioFocusRequestBuilder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build())
            .setOnAudioFocusChangeListener(this)
            .setAcceptsDelayedFocusGain(true)
            .build();
    public static GATools mGATools;

    /**
     * Falls back to creating the tracker from the static context. onStart replaces the tracker
     * every time the activity starts.
     */
    public static GATools getGATools() {
        if (mGATools == null)
            mGATools = new GATools(context, context.getString(R.string.GA_KEY));
        return mGATools;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGATools = new GATools(this, getString(R.string.GA_KEY));
        GATools.easyStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GATools.easyStop(this);
        // The alarm extra serves only the launch it came with: no later return reads it.
        getIntent().removeExtra("HitFmAlarm");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        OlisNumber.init(this);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(true);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), android.R.color.black, null));
            getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), android.R.color.black, null));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clears system UI flags, which resets the status bar to its default appearance.
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        EventBus.getDefault().register(this);
        OlisLog.setIsLog(false);
        OlisMediaAnalytics.initial(this, "YOUR_OLIS_APP_KEY", "YOUR_OLIS_APP_SECRET");
        OlisMediaAnalytics.setTestMode(false);
        SDKAPI.getBasicData(new HttpListenerAdapter() {
            @Override
            public void onSuccess(JSONObject jo) throws JSONException {
                super.onSuccess(jo);
                AlterNewsNorder();
            }
        });

        init();
        initStatic();
        getLayout();
        setLayout();
        setListener();
        goPage();

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE}, 100);
    }

    private void init() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!isFinishing() && task.isSuccessful()) {
                String token = task.getResult().getToken();
                // A uidx of "-1" means none is stored, and the token is sent only for a stored
                // uidx.
                String uidx = getSharedPreferences("record", MODE_PRIVATE).getString("uidx", "-1");
                if (!"-1".equals(uidx))
                    new HitFMAPI.UpdateTokenTask(uidx, token).execute();
            }
        });
        // Unsubscribing from both topics and then subscribing to one leaves the device on
        // "hitfm_android" only.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("hitfm_android");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("hitfm_android_test");
        FirebaseMessaging.getInstance().subscribeToTopic("hitfm_android");

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
        callbackManager = CallbackManager.Factory.create();
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                accessToken = newAccessToken;
            }
        };
        accessToken = AccessToken.getCurrentAccessToken();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    @Subscribe
    public void onEventMainThread(_9Event event) {
        hide_9Content();
        if (menu_ring != null) {
            // A page constant plus 6 gives the ring index. For example, page 4 gives index 10.
            selectedPosition = event.page + 6;
            goPage(false);
            menu_ring.setCurrentItem(selectedPosition, true);
        }
    }

    private void AlterNewsNorder() {
        try {
            SQLiteTool db = new SQLiteTool(this, true);
            // The column can be added only once. On later runs the statement fails, the helper is
            // closed, the exception is printed, and finally still moves on to the data update.
            try {
                db.execSQL("ALTER TABLE News ADD norder INTEGER DEFAULT 9999");
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            updateAllDataFromServer();
        }
    }

    private void updateAllDataFromServer() {
        // The whole data load, including starting the radio, runs only when checkNoInternetDialog
        // returns true.
        if (new DialogTools().checkNoInternetDialog(this))
            new HitFMAPI.GetBasicDataTask(this) {
                @Override
                protected void onPostExecute(Map<String, Object> result) {
                    super.onPostExecute(result);
                    // When the basic data result has type "3", the radio does not start here. For
                    // that type, showHeadNews opens YoutubeHeadDialog, and that dialog's callback
                    // starts the radio. If the result has no "video_url", neither path starts
                    // playback.
                    if (result == null || !result.containsKey("type") || !"3".equals(result.get("type").toString())) {
                        int channel = getSharedPreferences("record", MODE_PRIVATE).getInt("channel", 0);
                        playRadio(channel);
                    }

                    // The 9 panel fragment is added only once basic data has arrived, never in
                    // onCreate.
                    addFragment(R.id.nineContent, new _9Fragment());
                    // FirstIn is read from preferences and defaults to true. Only when it is false
                    // do the 9 panel, the instant news, the head news and the first-login dialog
                    // appear.
                    FirstIn = MainActivity.context.getSharedPreferences("record", MODE_PRIVATE).getBoolean("FirstIn", true);
                    if (!FirstIn) {
                        show_9Content();
                        if (mInstantNews != null) {
                            SocketDialog.showInstance(MainActivity.this, mInstantNews);
                        }
                        showHeadNews(result);
                        new DialogTools().showFirstLoginDialog(MainActivity.this);
                    }

                    // The remaining data loads run one after another, each started from the
                    // previous task's onPostExecute. The chain ends by replaying the launch intent
                    // through onNewIntent, so "t" extras are handled only after all data has
                    // loaded.
                    new HitFMAPI.GetNewsTask(MainActivity.context, 0, true) {
                        @Override
                        protected void onPostExecute(Integer result) {
                            super.onPostExecute(result);
                            new HitFMAPI.GetRankTask(MainActivity.context) {
                                @Override
                                protected void onPostExecute(Void result) {
                                    super.onPostExecute(result);
                                    new HitFMAPI.GetVoteTask(MainActivity.context) {
                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            new HitFMAPI.GetVideoTask(MainActivity.context, 1, 0) {
                                                @Override
                                                protected void onPostExecute(Void result) {
                                                    super.onPostExecute(result);
                                                    new HitFMAPI.GetCouponTask(MainActivity.context) {
                                                        @Override
                                                        protected void onPostExecute(Void result) {
                                                            super.onPostExecute(result);
                                                            MainActivity.this.onNewIntent(MainActivity.this.getIntent());
                                                        }
                                                    }.execute();
                                                }
                                            }.execute();
                                        }
                                    }.execute();
                                }
                            }.execute();
                        }
                    }.execute();
                }
            }.execute();
    }

    private void showHeadNews(Map<String, Object> map) {
        try {
            if (map != null) {
                // A launch intent carrying "t" is routed by onNewIntent, so the head news popup is
                // not shown in that case.
                if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("t"))
                    return;

                getGATools().sendEvent("newspopup_show", map.get("idx") + ", " + map.get("title"), "");
                if ("3".equals(String.valueOf(map.get("type")))) {
                    if (map.containsKey("video_url")) {
                        new YoutubeHeadDialog(map, () -> {
                            int channel = getSharedPreferences("record", MODE_PRIVATE).getInt("channel", 0);
                            playRadio(channel);
                        }).show(getSupportFragmentManager().beginTransaction(), "YoutubeHeadDialog");
                    }
                } else {
                    // The last button reads "NewPopAd" for type "2" and "關閉" for every other type.
                    ChoiceDialog mChoiceDialog = new ChoiceDialog(String.valueOf(map.get("title")), String.valueOf(map.get("summary")), true, "繼續閱讀", "2".equals(String.valueOf(map.get("type"))) ? "NewPopAd" : "關閉");
                    mChoiceDialog.setOnListener(new ChoiceDialog.OnListener() {
                        @Override
                        public void initData() {
                            mChoiceDialog.setHeadNews((LinkedList<String>) map.get("image_url"));
                        }

                        @Override
                        public void onConfirm() {
                            getGATools().sendEvent("newspopup_read", map.get("idx") + ", " + map.get("title"), "");
                            if (map.get("target_type") != null)
                                switch (String.valueOf(map.get("target_type"))) {
                                    case "news":
                                        goToNews(String.valueOf(map.get("target_idx")));
                                        break;
                                    case "video":
                                        goToVideo(String.valueOf(map.get("target_idx")));
                                        break;
                                    case "coupon":
                                        goToCoupon(String.valueOf(map.get("target_idx")));
                                        break;
                                    case "url":
                                        IntentTool.intentToWeb(MainActivity.this, String.valueOf(map.get("url")));
                                        break;
                                }
                        }

                        @Override
                        public void onDismissAnimEnd() {
                        }

                        @Override
                        public void onAnimEnd() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    LinkedList<String> image_url = (LinkedList<String>) map.get("image_url");
                    String url = image_url.getFirst();
                    // The dialog is shown only after the first image has preloaded. If loading
                    // fails, onException returns false and the dialog never appears. An empty
                    // image_url list throws from getFirst, the outer catch swallows it, and no
                    // dialog is shown.
                    Glide.with(this).load(url).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            mChoiceDialog.show(supportFragmentManager.beginTransaction(), "ChoiceDialog");
                            return false;
                        }
                    }).preload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean FirstIn = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook results must be forwarded for the share dialog callback to fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == 222) {
                isU2FullScreen.set(false);
                // Result code 222 carries a TimeMillis float used to reinitialise the U2Fragment.
                // Result code 333 unmutes the radio on the same conditions as resuming from video.
                U2Fragment mU2Fragment = (U2Fragment) supportFragmentManager.findFragmentById(R.id.U2Content);
                mU2Fragment.reInit(data.getExtras().getFloat("TimeMillis"));
            } else if (resultCode == 333) {
                if (mRadioService != null) {
                    if (!((RadioFragment) RadioStack.getFirst()).isMute) {
                        if (mRadioService.getIsMute() && !isMusic.get())
                            mRadioService.setUnMute(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static context and fragment manager are refreshed on every resume, so static helpers
        // use the live activity.
        context = this;
        supportFragmentManager = this.getSupportFragmentManager();

        OlisNumber.init(this);
        isShowStatus.set(false);
        if (mRadioService != null)
            mRadioService.closeStatus();

        // An alarm launch unmutes the radio even while it is muted, once: later returns keep the mute.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("HitFmAlarm") && "HitFmAlarm".equals(getIntent().getExtras().getString("HitFmAlarm"))) {
            if (mRadioService != null) {
                mRadioService.setUnMute(true);
                getIntent().removeExtra("HitFmAlarm");
            }
        }
        requestAudioFocus();
    }
    private void setAllMute() {
        //將不必要的mute掉
        if (mRadioService != null)
            mRadioService.setMute(true);
        if (MusicRankListen_Dialog.mMediaPlayerService != null)
            MusicRankListen_Dialog.mMediaPlayerService.MediaPlayerPause();
        if (Setting_Image_Fragment.mMediaPlayerService != null)
            Setting_Image_Fragment.mMediaPlayerService.MediaPlayerPause();
        if (Setting_Image_Fragment.mMediaPlayerService != null) {
            Setting_Image_Fragment.mMediaPlayerService.MediaPlayerPause();
            if (Setting_Image_Fragment.controller != null)
                Setting_Image_Fragment.controller.setImageResource(R.drawable.id_play);
        }
    }
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Ducking losses match no case and leave playback as it is. Full and transient losses mute
        // the radio and pause the other players.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                resumeAUDIOFOCUS_GAIN();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_NONE:
                setAllMute();
                break;
        }
    }
    /**
     * When music is active, the music player resumes unless it was muted. Otherwise the radio
     * unmutes only if the radio fragment is not muted and no U2Activity is open.
     */
    private void resumeAUDIOFOCUS_GAIN() {
        if (isMusic.get()) {
            if (MusicRankListen_Dialog.mMediaPlayerService != null) {
                if (!MusicRankListen_Dialog.isMute)
                    MusicRankListen_Dialog.mMediaPlayerService.MediaPlayerStart();
            }
        } else {
            if (mRadioService != null) {
                if (!((RadioFragment) RadioStack.getFirst()).isMute) {
                    if (U2Activity.mU2Activity == null) {
                        mRadioService.setUnMute(true);
                    }
                }
            }
        }
    }
    private void requestAudioFocus() {
        int res;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            res = ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(audioFocusRequest);
        else
            res = ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // An immediate grant resumes playback here. A delayed grant arrives later through
        // onAudioFocusChange, because the request accepts delayed focus gain.
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            resumeAUDIOFOCUS_GAIN();
    }
    //初始化
    private void initStatic() {
        DiskCacheTools.initCache(this, 30);
        context = this;
        supportFragmentManager = getSupportFragmentManager();
        internetService = new InternetService(this);
        internetStateListenter = new OlisInternetStateListenter();
        registerReceiver(internetStateListenter, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        listenCallState();

        isSetting = false;
        initSpring();
        initADList();
        initStack();
        initStatus_Handler();
        initChannel_Handler();
    }

    // From Android 12 the call state is given only with READ_PHONE_STATE, asked for in onCreate. The
    // listener is registered once: at start when the permission is held, or when it is granted.
    private void listenCallState() {
        if (phoneStateListener == null && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            phoneStateListener = new OlisPhoneStateListener();
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100)
            listenCallState();
    }

    //初始化廣告
    public void initADList() {
        ADList = new LinkedList<>();
        SQLiteTool db = new SQLiteTool(MainActivity.this, false);
        // The column order here fixes the cursor indexes 0..10 read below.
        Cursor recordcursor = db.selectRawQuery("select idx,show_type,location_type,station,begin_time,end_time,show_time,link,enable,banner_url,image_url from advertisement order by idx", new ArrayList<String>());

        while (recordcursor.moveToNext()) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("show_type", recordcursor.getString(1));
            map.put("location_type", recordcursor.getString(2));
            map.put("station", recordcursor.getString(3));
            map.put("begin_time", recordcursor.getString(4));
            map.put("end_time", recordcursor.getString(5));
            map.put("show_time", recordcursor.getString(6));
            map.put("link", recordcursor.getString(7));
            map.put("enable", recordcursor.getString(8));
            map.put("banner_url", recordcursor.getString(9));
            map.put("image_url", recordcursor.getString(10));

            SharedPreferences sharedPreferences = getSharedPreferences("record", MODE_PRIVATE);
            String idx = recordcursor.getString(0);
            // Extra ad fields come from preferences keyed by the row idx, and each defaults to "".
            // The map's "idx" holds the stored ADidx value, not the row idx.
            String ADidx = sharedPreferences.getString("ADidx_" + idx, "");
            String ADname = sharedPreferences.getString("AD_" + idx, "");
            String ADtype = sharedPreferences.getString("ADtype_" + idx, "");
            String ADtarget_idx = sharedPreferences.getString("ADtarget_idx_" + idx, "");
            String ADtarget_url = sharedPreferences.getString("ADtarget_url_" + idx, "");

            map.put("idx", ADidx);
            map.put("name", ADname);
            map.put("type", ADtype);
            map.put("target_idx", ADtarget_idx);
            map.put("target_url", ADtarget_url);
            ADList.add(map);
        }
        recordcursor.close();
        db.close();
    }

    //初始化所有的MAIN STACK
    private void initStack() {
        StarContent = (RelativeLayout) findViewById(R.id.StarContent);
        StarStack = new LinkedList<>();
        StarStack.add(new StarFragment());
        addFragment(R.id.StarContent, StarStack.getFirst());

        VideoContent = (RelativeLayout) findViewById(R.id.VideoContent);
        VideoStack = new LinkedList<>();
        VideoStack.add(new VideoFragment());
        addFragment(R.id.VideoContent, VideoStack.getFirst());

        WeekHotContent = (RelativeLayout) findViewById(R.id.WeekHotContent);
        WeekHotStack = new LinkedList<>();
        WeekHotStack.add(new WeekHotFragment());
        addFragment(R.id.WeekHotContent, WeekHotStack.getFirst());

        RadioContent = (RelativeLayout) findViewById(R.id.RadioContent);
        RadioStack = new LinkedList<>();
        RadioStack.add(new RadioFragment());
        addFragment(R.id.RadioContent, RadioStack.getFirst());

        ProgramListContent = (RelativeLayout) findViewById(R.id.ProgramListContent);
        ProgramListStack = new LinkedList<>();
        ProgramListStack.add(new ProgramListFragment());

        EventsListContent = (RelativeLayout) findViewById(R.id.EventsListContent);
        EventsListStack = new LinkedList<>();
        EventsListStack.add(new EventsListFragment());
        addFragment(R.id.EventsListContent, EventsListStack.getFirst());

        MusicMainContent = (RelativeLayout) findViewById(R.id.MusicMainContent);
        MusicMainStack = new LinkedList<>();
        MusicMainStack.add(new MusicMainFragment());
        addFragment(R.id.MusicMainContent, MusicMainStack.getFirst());

        GiftContent = (RelativeLayout) findViewById(R.id.GiftContent);
        GiftStack = new LinkedList<>();
        GiftStack.add(new GiftFragment());
        addFragment(R.id.GiftContent, GiftStack.getFirst());

        SettingContent = (RelativeLayout) findViewById(R.id.SettingContent);
        U2Content = (RelativeLayout) findViewById(R.id.U2Content);
        SongSearchContent = (RelativeLayout) findViewById(R.id.SongSearchContent);
        ((RelativeLayout.LayoutParams) SongSearchContent.getLayoutParams()).bottomMargin = OlisNumber.getPX(128.0f);
        findViewById(R.id.song_search_bg).getLayoutParams().height = OlisNumber.getPX(382.0f);
    }

    private void playRadio(int channel) {
        Bundle bundle = new Bundle();
        bundle.putInt("channel", channel);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("HitFmAlarm"))
            bundle.putString("HitFmAlarm", getIntent().getExtras().getString("HitFmAlarm"));

        // The alarm extra is forwarded so the service can tell an alarm launch apart.
        Intent intent = new Intent(this, RadioService.class).setAction("com.hito.action.PLAY").putExtras(bundle);
        // BIND_AUTO_CREATE starts the service if needed. ServiceConn then sets up the radio
        // fragment.
        bindService(intent, ServiceConn, Context.BIND_AUTO_CREATE);
    }

    private void initStatus_Handler() {
        isVideo = new AtomicBoolean(false);
        isMusic = new AtomicBoolean(false);

        // LIVE_ON/OFF change the radio fragment only while it is live. VIDEO_ON and MUSIC_ON mute
        // the radio. VIDEO_OFF and MUSIC_OFF unmute it unless the user muted it, and MUSIC_OFF
        // also not while live.
        StatusHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                RadioFragment mRadioFragment = ((RadioFragment) RadioStack.getFirst());
                switch (msg.what) {
                    case LIVE_ON:
                        if (mRadioFragment.isLive) {
                            mRadioFragment.isMute = false;
                            mRadioFragment.resetController();
                        }
                        break;
                    case LIVE_OFF:
                        if (mRadioFragment.isLive) {
                            mRadioFragment.isMute = true;
                            mRadioFragment.resetController();
                        }
                        break;
                    case VIDEO_ON:
                        isVideo.set(true);
                        if (mRadioService != null) {
                            mRadioService.setMute(true);
                        }
                        break;
                    case VIDEO_OFF:
                        isVideo.set(false);
                        if (mRadioService != null) {
                            if (!mRadioFragment.isMute) {
                                mRadioService.setUnMute(true);
                            }
                        }
                        break;

                    case MUSIC_ON:
                        isMusic.set(true);
                        if (mRadioService != null) {
                            mRadioService.setMute(true);
                        }
                        break;

                    case MUSIC_OFF:
                        isMusic.set(false);
                        if (mRadioService != null) {
                            if (!mRadioFragment.isMute) {
                                if (!mRadioFragment.isLive) {
                                    mRadioService.setUnMute(true);
                                }
                            }
                        }
                        break;
                }
            }
        };
    }

    private void initChannel_Handler() {
        channel_Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what carries the channel number.
                changeChannel(msg.what);
                if (mOlisocket != null) {
                    mOlisocket.register();
                }
                ((RadioFragment) RadioStack.getFirst()).initData(true, true);
                goPage(true);
            }
        };
    }

    private void changeChannel(int channel) {
        // The channel is saved before switching, so the next start plays it; 0 is the default when
        // nothing is stored. Without a bound service, a bind starts one on this channel.
        getSharedPreferences("record", MODE_PRIVATE).edit().putInt("channel", channel).apply();
        if (mRadioService == null)
            playRadio(channel);
        else
            mRadioService.changeChannel(channel);
    }

    @Subscribe
    public void onEventMainThread(MenuRingEvent event) {
        if (menu_ring != null)
            menu_ring.setCurrentItem(event.position);
    }

    private void getLayout() {
        _9Content = findViewById(R.id.nineContent);

        background = (RelativeLayout) findViewById(R.id.background);
        backgroundTemp = (RelativeLayout) findViewById(R.id.backgroundTemp);

        topbar = (RelativeLayout) findViewById(R.id.TopBarLayout);
        topbar_left9_Button = (ImageView) findViewById(R.id.topbar_left9_Button);
        topbar_left_Button = (ImageView) findViewById(R.id.topbar_left_Button);
        topbar_back_image = (ImageView) findViewById(R.id.topbar_back_image);
        topbar_back_DJname = (TextView) findViewById(R.id.topbar_back_DJname);
        topbar_back_progress = (ProgressBar) findViewById(R.id.topbar_back_progress);
        topbar_back_text = (Button) findViewById(R.id.topbar_back_text);
        topbar_right_Channel = (Button) findViewById(R.id.topbar_right_Channel);
        topbar_right_tri_down = (ImageView) findViewById(R.id.topbar_right_tri_down);
        topbar_logo = (ImageView) findViewById(R.id.topbar_logo);
        topbar_title = (Button) findViewById(R.id.TopBarTitle);
        topbar_tri_down = (ImageView) findViewById(R.id.topbar_tri_down);
        segctrl2_layout = (RelativeLayout) findViewById(R.id.segctrl2_layout);
        segctrl2_left_back = (ImageView) findViewById(R.id.segctrl2_left_back);
        segctrl2_left = (Button) findViewById(R.id.segctrl2_left);
        segctrl2_right_back = (ImageView) findViewById(R.id.segctrl2_right_back);
        segctrl2_right = (Button) findViewById(R.id.segctrl2_right);
        segctrl3_layout = (RelativeLayout) findViewById(R.id.segctrl3_layout);
        segctrl3_left_back = (ImageView) findViewById(R.id.segctrl3_left_back);
        segctrl3_left = (Button) findViewById(R.id.segctrl3_left);
        segctrl3_center_back = (ImageView) findViewById(R.id.segctrl3_center_back);
        segctrl3_center = (Button) findViewById(R.id.segctrl3_center);
        segctrl3_right_back = (ImageView) findViewById(R.id.segctrl3_right_back);
        segctrl3_right = (Button) findViewById(R.id.segctrl3_right);
        topbar_right_Button = (ImageView) findViewById(R.id.topbar_right_Button);
        topbar_share = (TextView) findViewById(R.id.topbar_share);

        menu_ring_shadow = (ImageView) findViewById(R.id.menu_ring_shadow);

        menu_ring = (ViewPager) findViewById(R.id.menu_ring);

        findViewById(R.id.background_Scroll).setEnabled(false);

        background.setTag(R.drawable.background_night);

        background.getLayoutParams().height = getPX(1136);
        backgroundTemp.getLayoutParams().height = getPX(1136);
    }

    private void setLayout() {
        setTopbar();
        setMenu_ring();

        ((TextView) findViewById(R.id.song_search_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, OlisNumber.getPX(25.5f));
        findViewById(R.id.song_search_text).setPadding(OlisNumber.getPX(40.0f), 0, OlisNumber.getPX(40.0f), 0);
        ((LinearLayout.LayoutParams) findViewById(R.id.song_search_text).getLayoutParams()).bottomMargin = OlisNumber.getPX(68.0f);

        ((TextView) findViewById(R.id.song_search_btn)).setTextSize(TypedValue.COMPLEX_UNIT_PX, OlisNumber.getPX(39.100002f));
        findViewById(R.id.song_search_btn).getLayoutParams().width = OlisNumber.getPX(316.2f);
        findViewById(R.id.song_search_btn).getLayoutParams().height = OlisNumber.getPX(81.600006f);
        findViewById(R.id.song_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView_Dialog.newInfo(getSharedPreferences("record", MODE_PRIVATE).getString("search_song", "")).show(
                        getSupportFragmentManager().beginTransaction(), WebView_Dialog.class.getName());
            }
        });

    }

    private void setTopbar() {
        topbar.getLayoutParams().height = getPX(88);

        topbar_left9_Button.getLayoutParams().width = getPX(88);
        topbar_left9_Button.getLayoutParams().height = getPX(88);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(getPX(10), 0, 0, 0);
        layoutParams.width = getPX(46);
        layoutParams.height = getPX(88);
        topbar_left_Button.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.topbar_left_Button);
        layoutParams.setMargins(0, 0, getPX(10), 0);
        layoutParams.width = getPX(78);
        layoutParams.height = getPX(78);
        topbar_back_image.setLayoutParams(layoutParams);

        topbar_back_DJname.setPadding(0, getPX(15), 0, 0);
        topbar_back_DJname.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.topbar_back_image);
        layoutParams.setMargins(0, getPX(50), 0, 0);
        layoutParams.width = getPX(380);
        topbar_back_progress.setLayoutParams(layoutParams);

        topbar_back_text.getLayoutParams().height = getPX(88);
        topbar_back_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));

        topbar_share.getLayoutParams().height = getPX(88);
        topbar_share.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
        topbar_share.setPadding(0, 0, getPX(20), 0);

        topbar_right_Channel.getLayoutParams().width = getPX(56);
        topbar_right_Channel.getLayoutParams().height = getPX(56);
        topbar_right_Channel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
        ((RelativeLayout.LayoutParams) topbar_right_tri_down.getLayoutParams()).rightMargin = getPX(20);
        topbar_right_tri_down.getLayoutParams().width = getPX(22);
        topbar_right_tri_down.getLayoutParams().height = getPX(23);

        topbar_logo.getLayoutParams().width = getPX(130);
        topbar_logo.getLayoutParams().height = getPX(88);
        topbar_title.getLayoutParams().height = getPX(88);
        topbar_tri_down.getLayoutParams().width = getPX(22);
        topbar_tri_down.getLayoutParams().height = getPX(23);

        segctrl2_layout.getLayoutParams().width = getPX(397);
        segctrl2_left_back.getLayoutParams().width = getPX(200);
        segctrl2_left_back.getLayoutParams().height = getPX(58);
        segctrl2_left.getLayoutParams().width = getPX(200);
        segctrl2_left.getLayoutParams().height = getPX(58);
        segctrl2_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));
        segctrl2_right_back.getLayoutParams().width = getPX(200);
        segctrl2_right_back.getLayoutParams().height = getPX(58);
        segctrl2_right.getLayoutParams().width = getPX(200);
        segctrl2_right.getLayoutParams().height = getPX(58);
        segctrl2_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));

        segctrl3_layout.getLayoutParams().width = getPX(419);
        segctrl3_left_back.getLayoutParams().width = getPX(140);
        segctrl3_left_back.getLayoutParams().height = getPX(58);
        segctrl3_left.getLayoutParams().width = getPX(140);
        segctrl3_left.getLayoutParams().height = getPX(58);
        segctrl3_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));
        segctrl3_center_back.getLayoutParams().width = getPX(140);
        segctrl3_center_back.getLayoutParams().height = getPX(58);
        segctrl3_center.getLayoutParams().width = getPX(140);
        segctrl3_center.getLayoutParams().height = getPX(58);
        segctrl3_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));
        segctrl3_right_back.getLayoutParams().width = getPX(140);
        segctrl3_right_back.getLayoutParams().height = getPX(58);
        segctrl3_right.getLayoutParams().width = getPX(140);
        segctrl3_right.getLayoutParams().height = getPX(58);
        segctrl3_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));

        topbar_right_Button.getLayoutParams().width = getPX(88);
        topbar_right_Button.getLayoutParams().height = getPX(88);
    }

    private void setMenu_ring() {
        menu_ring_shadow.getLayoutParams().height = getPX(300);

        // Index 10 is Radio_Page + 6, so the app opens on the Radio page.
        selectedPosition = 10;
        previousPosition = 10;

        menu_ring.setAdapter(new Menu_ring_PageAdapter(getSupportFragmentManager()));
        menu_ring.getLayoutParams().height = getPX(200);
        // ViewPager keeps up to 21 pages on each side attached, so the neighbouring items stay
        // alive for the highlight and scale effects.
        menu_ring.setOffscreenPageLimit(21);
        int value = 240;

        menu_ring.setCurrentItem(selectedPosition, false);
        // Equal side padding with clipping off keeps the selected item centred and leaves its
        // neighbours visible on both sides.
        menu_ring.setPadding(getPX(value), 0, getPX(value), 0);
        menu_ring.setClipToPadding(false);

        //選擇
        menu_ring.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While the ring is hidden, as in settings, scroll callbacks neither change the
                // selection nor switch pages.
                if (isShowMenu) {
                    // The highlight follows whichever item is more than half way into the centre.
                    if (positionOffset > 0.5f) {
                        selectMenu_ring(position + 1);
                    } else {
                        selectMenu_ring(position);
                    }

                    setMenu_ring_MoveAnimation(position);

                }
            }

            @Override
            public void onPageSelected(int position) {
                if (isShowMenu)
                    selectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //滑動changepage
                if (isShowMenu) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        adjustMenu_ring();
                        goPage(false);
                    }
                }
            }
        });
    }

    /**
     * The ring repeats its pages, so after a swipe settles the index is folded back into 6..14.
     * For example, 4 becomes 13 (Star_Page) and 16 becomes 7 (Song_Page). Because index 5 is below
     * 6, it becomes 14 here, so a swipe never opens Egg_Page.
     */
    private void adjustMenu_ring() {
        if (selectedPosition < 6) {
            selectedPosition += 9;
        } else if (selectedPosition > 14) {
            selectedPosition -= 9;
        }
        menu_ring.setCurrentItem(selectedPosition, false);
    }

    private void selectMenu_ring(int position) {
        if (menu_ring.getAdapter() != null) {
            LinkedList<Menu_ring_PageFragment> list = ((Menu_ring_PageAdapter) menu_ring.getAdapter()).getMenu_ring_List();
            if (list != null) {
                // The seven items from three before to three after the position are updated. Only
                // the centre item is highlighted.
                for (int i = -3; i <= 3; i++) {
                    int last = list.size() - 1;
                    if (isMenu_ringPositionOutside(position + i, last)) continue;
                    if (i == 0)
                        list.get(position + i).selectImage();
                    else {
                        list.get(position + i).resetImage();
                    }
                }
            }
        }

    }

    /**
     * Returns true when the index lies outside 0..last, and callers skip those indexes.
     */
    private static boolean isMenu_ringPositionOutside(int i, int last) {
        return i > last || i < 0;
    }

    private static void setMenu_ring_MoveAnimation(int position) {
        if (menu_ring.getAdapter() != null) {
            LinkedList<Menu_ring_PageFragment> list = ((Menu_ring_PageAdapter) menu_ring.getAdapter()).getMenu_ring_List();
            if (list != null) {
                for (int i = -3; i <= 3; i++) {
                    int last = list.size() - 1;
                    if (isMenu_ringPositionOutside(position + i, last)) continue;
                    list.get(position + i).setImageScaleAnimation();
                }
            }
        }

    }

    public static void resetMenu_dj_icon() {
        if (menu_ring.getAdapter() != null) {
            LinkedList<Menu_ring_PageFragment> list = ((Menu_ring_PageAdapter) menu_ring.getAdapter()).getMenu_ring_List();
            if (list != null) {
                for (int i = -2; i <= 2; i++) {
                    int last = list.size() - 1;
                    if (isMenu_ringPositionOutside(selectedPosition + i, last)) continue;
                    if (isRestMenu_dj_icon(list.get(selectedPosition + i)))
                        list.get(selectedPosition + i).showTinyDJ();
                }
            }
        }

    }

    private static boolean isRestMenu_dj_icon(Menu_ring_PageFragment pageFragment) {
        // Only a Radio item (page 4) that is not selected shows the small DJ icon.
        // resetMenu_dj_icon checks two items on either side of the selection.
        return pageFragment.page == 4 && !pageFragment.isSelected;
    }

    public static void goSetting(OlisFragment fragment) {
        hide_9Content();
        isSetting = true;
        hideMenu_ring();
        leavePage();
        replaceFragment(R.id.SettingContent, fragment);
        contentFadeIn(SettingContent);
    }

    public static void hide_9Content() {
        if (_9Spring!=null)
        _9Spring.setEndValue(0.0f);
    }

    public static void show_9Content() {
        if (_9Spring!=null) {
            getGATools().sendView("Mainpage");
            _9Spring.setEndValue(1.0f);
        }
    }

    /**
     * Pass true when coming back from settings: settings close, the ring slides back in and the
     * current page is always shown again. Pass false to switch pages only when the selection
     * actually changed.
     */
    public static void goPage(boolean isSetting) {
        Back.rightToSetting();
        if (isSetting) {
            MainActivity.isSetting = false;
            leaveSetting();
            showMenu_ring();
            goPage();
        } else {
            // A swipe that settles on the same item does no fade out or fade in.
            if (isChangePage()) {
                leavePage();
                goPage();
            }
        }
    }

    private static boolean isChangePage() {
        return previousPosition != selectedPosition;
    }

    private static void goPage() {
        // previousPosition is updated before the switch so that the next leavePage fades out
        // exactly the page shown here.
        previousPosition = selectedPosition;
        // The ring index minus 6 gives a page constant. For example, index 10 gives 4, which is
        // Radio_Page, and index 5 gives -1, which is Egg_Page. An index outside 5..14 matches no
        // case and shows nothing.
        switch (previousPosition - 6) {
            case Gift_Page:
                contentFadeIn(GiftContent);
                GiftStack.getLast().setTopBar();
                break;
            case Song_Page:
                contentFadeIn(SongSearchContent);
                Back.leftTo9();
                Back.rightToNull();
                Back.setTitle(false, "歌單查詢", false, false);
                break;
            case ProgramList_Page:
                // The ProgramList fragment is not added in initStack. On the first visit a loading
                // dialog is shown, and the fragment is added when the dialog's animation ends.
                if (supportFragmentManager.findFragmentById(R.id.ProgramListContent) == null) {
                    ChoiceDialog choiceDialog = new ChoiceDialog("", "", "", "");
                    choiceDialog.setOnListener(new ChoiceDialog.OnListener() {
                        @Override
                        public void initData() {
                            choiceDialog.setHint("載入資料中...");
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onDismissAnimEnd() {
                        }

                        @Override
                        public void onAnimEnd() {
                            addFragment(R.id.ProgramListContent, ProgramListStack.getFirst());
                            choiceDialog.dismiss();
                        }
                    });
                    choiceDialog.show(supportFragmentManager.beginTransaction(), "ChoiceDialog");
                }
                contentFadeIn(ProgramListContent);
                ProgramListStack.getLast().setTopBar();
                break;
            case WeekHot_Page:
                contentFadeIn(WeekHotContent);
                WeekHotStack.getLast().setTopBar();
                break;
            case Radio_Page:
                contentFadeIn(RadioContent);
                RadioStack.getLast().setTopBar();
                if (((RadioFragment) RadioStack.getFirst()).isLive)
                    ((RadioFragment) RadioStack.getFirst()).showLive();
                break;
            case EventsList_Page:
                contentFadeIn(EventsListContent);
                EventsListStack.getLast().setTopBar();
                break;
            case Video_Page:
                contentFadeIn(VideoContent);
                VideoStack.getLast().setTopBar();
                break;
            case Star_Page:
                contentFadeIn(StarContent);
                StarStack.getLast().setTopBar();
                break;
            case MusicMain_Page:
                contentFadeIn(MusicMainContent);
                MusicMainStack.getLast().setTopBar();
                break;
            // This case is reached only when selectedPosition is set directly, for example by the
            // _9Event handler with page -1. After one second the ring scrolls back to index 10,
            // the Radio page.
            case Egg_Page:
                if (new DialogTools().checkFBLoginDialog(context)) {
                    try {
                        new _500K_DownloadDialog().show(supportFragmentManager.beginTransaction(), _500K_DownloadDialog.class.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (menu_ring != null)
                            menu_ring.setCurrentItem(Radio_Page + 6, true);
                    }
                }, 1000);
                break;
        }
    }

    public static void leaveSetting() {
        contentFadeOut(SettingContent);
    }

    private static void leavePage() {
        switch (previousPosition - 6) {
            case Gift_Page:
                // The Gift page's ADimage is stopped before its content fades out.
                if (GiftStack.getFirst() != null)
                    if (((GiftFragment) GiftStack.getFirst()).ADimage != null)
                        ((GiftFragment) GiftStack.getFirst()).ADimage.stop();
                contentFadeOut(GiftContent);
                break;
            case Song_Page:
                contentFadeOut(SongSearchContent);
                break;
            case ProgramList_Page:
                contentFadeOut(ProgramListContent);
                break;
            case WeekHot_Page:
                contentFadeOut(WeekHotContent);
                break;
            case Radio_Page:
                contentFadeOut(RadioContent);
                break;
            case EventsList_Page:
                contentFadeOut(EventsListContent);
                break;
            case Video_Page:
                contentFadeOut(VideoContent);
                break;
            case Star_Page:
                contentFadeOut(StarContent);
                break;
            case MusicMain_Page:
                contentFadeOut(MusicMainContent);
                break;
        }
    }

    /**
     * The fade lasts 200 ms. The view becomes GONE only when the fade ends.
     */
    private static void contentFadeOut(RelativeLayout content) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(content, "alpha", 0);
        fadeOut.setDuration(200);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                content.setVisibility(View.GONE);
                content.clearAnimation();
            }
        });
        fadeOut.start();
    }

    public static void contentFadeIn(RelativeLayout content) {
        if (!FirstIn) {
            FirstIn = false;
            hide_9Content();
        }

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(content, "alpha", 0, 1);
        fadeIn.setDuration(200);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The content is brought forward first, then the shadow, then the ring, so the
                // ring stays above the page.
                content.bringToFront();
                menu_ring_shadow.bringToFront();
                menu_ring.bringToFront();
                content.clearAnimation();
                content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                content.setVisibility(View.VISIBLE);
                content.clearAnimation();
            }
        });
        fadeIn.start();
    }

    private void setListener() {
        // The panel starts fully below the screen to match the spring's initial value of 0.
        _9Content.setTranslationY(OlisNumber.getScreenHeight());
        _9Spring = SpringSystem.create().createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 8))
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        double value = spring.getCurrentValue();
                        // Spring value 0 places the panel one screen height below, and 1 places it
                        // at 0. For example, with a 1920 px screen, value 0.5 gives a translation
                        // of 960 px.
                        float translationY = (float) SpringUtil.mapValueFromRangeToRange(value, 0.0f, 1.0f, OlisNumber.getScreenHeight(), 0.0f);
                        _9Content.setTranslationY(translationY);
                    }

                    @Override
                    public void onSpringAtRest(Spring spring) {
                        super.onSpringAtRest(spring);
                        if (spring.getEndValue() == 0)
                            _9Content.setVisibility(View.GONE);
                        else
                            _9Content.bringToFront();
                    }

                    @Override
                    public void onSpringEndStateChange(Spring spring) {
                        super.onSpringEndStateChange(spring);
                        // The panel is made visible as soon as it is told to open, so the slide-in
                        // can be seen. It is hidden only once a closing spring comes to rest.
                        if (spring.getEndValue() == 1) {
                            _9Content.setVisibility(View.VISIBLE);
                            _9Content.bringToFront();
                        }
                    }
                });

        topbar_left9_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_9Content != null) {
                    show_9Content();
                    _9Content.bringToFront();
                }
            }
        });

        setTopBackListener();
        serTopChannelListener();
        setTopTitleListener();
        setTopSegCtrl2Listener();
        setTopSegCtrl3Listener();
        setTopRightListener();
    }

    private void setTopBackListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        };
        topbar_left_Button.setOnClickListener(listener);
        topbar_back_text.setOnClickListener(listener);
        topbar_back_image.setOnClickListener(listener);
    }

    private void serTopChannelListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ProgramList and MusicMain pages respond to the channel button. It
                // toggles their channel list.
                switch (selectedPosition - 6) {
                    case ProgramList_Page:
                        ProgramListFragment mProgramListFragment = (ProgramListFragment) ProgramListStack.getFirst();
                        if (mProgramListFragment.isShowChannel)
                            mProgramListFragment.hideChannel();
                        else
                            mProgramListFragment.showChannel();
                        break;
                    case MusicMain_Page:
                        MusicMainFragment mMusicMainFragment = (MusicMainFragment) MusicMainStack.getFirst();
                        if (mMusicMainFragment.isShowChannel)
                            mMusicMainFragment.hideChannel();
                        else
                            mMusicMainFragment.showChannel();

                        break;
                }
            }
        };
        topbar_right_Channel.setOnClickListener(listener);
        topbar_right_tri_down.setOnClickListener(listener);
    }

    private void setTopTitleListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowTitleChangeChannel()) {
                    goSetting(new ChannelFragment(false));
                }
            }
        };
        topbar_logo.setOnClickListener(listener);
        topbar_title.setOnClickListener(listener);
        topbar_tri_down.setOnClickListener(listener);
    }

    private boolean isShowTitleChangeChannel() {
        // The title opens the channel picker only on the root Radio page and outside settings.
        return selectedPosition - 6 == Radio_Page && RadioStack.size() == 1 && !isSetting;
    }

    private void setTopSegCtrl2Listener() {
        segctrl2_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left/right selection is always applied. An event is posted only on the Star
                // and MusicMain pages.
                Back.setSegCtrl2(0);
                switch (selectedPosition - 6) {
                    case Star_Page:
                        EventBus.getDefault().post(new StarSegEvent(0));
                        break;
                    case MusicMain_Page:
                        EventBus.getDefault().post(new MusicSegEvent(0));
                        break;
                }
            }
        });
        segctrl2_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Back.setSegCtrl2(1);
                switch (selectedPosition - 6) {
                    case Star_Page:
                        EventBus.getDefault().post(new StarSegEvent(1));
                        break;
                    case MusicMain_Page:
                        EventBus.getDefault().post(new MusicSegEvent(1));
                        break;
                }
            }
        });
    }

    private void setTopSegCtrl3Listener() {
        segctrl3_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gift segment events carry index 0, 1 or 2, from left to right.
                EventBus.getDefault().post(new GiftSegEvent(0));
            }
        });
        segctrl3_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GiftSegEvent(1));
            }
        });
        segctrl3_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GiftSegEvent(2));
            }
        });
    }

    private void setTopRightListener() {
        topbar_right_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSetting(new SettingFragment());
            }
        });
    }

    private static void initSpring() {
        mMenuRingSpring = SpringSystem.create().createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 10))
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        double value = spring.getCurrentValue();
                        // Spring value 0 leaves the ring in place, and 1 pushes it down by its own
                        // height. For example, a 200 px ring at value 0.5 moves 100 px.
                        float translationY = (float) SpringUtil.mapValueFromRangeToRange(value, 0.0f, 1.0f, 0.0f, menu_ring.getHeight());

                        menu_ring_shadow.setTranslationY(translationY);
                        menu_ring.setTranslationY(translationY);
                    }

                    @Override
                    public void onSpringAtRest(Spring spring) {
                        super.onSpringAtRest(spring);
                        // A hidden ring becomes GONE only when the spring rests. A shown ring gets
                        // its scale animation run again for the current selection.
                        if (spring.getEndValue() == 1) {
                            menu_ring.setVisibility(View.GONE);
                        } else if (spring.getEndValue() == 0) {
                            menu_ring.setVisibility(View.VISIBLE);
                            setMenu_ring_MoveAnimation(selectedPosition);
                        }
                    }

                    @Override
                    public void onSpringEndStateChange(Spring spring) {
                        super.onSpringEndStateChange(spring);
                        if (spring.getEndValue() == 0) {
                            // Before sliding back in, the ring jumps to selectedPosition, so any
                            // selection change made while it was hidden appears.
                            menu_ring.setCurrentItem(selectedPosition, true);
                            menu_ring.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    public static void showMenu_ring() {
        isShowMenu = true;
        mMenuRingSpring.setEndValue(0);
    }

    public static void hideMenu_ring() {
        isShowMenu = false;
        mMenuRingSpring.setEndValue(1);
    }

    public static void replaceFragment(int id, Fragment fragment, String... tag) {
        // commitAllowingStateLoss lets this run after the state has been saved, for example from
        // async callbacks, without throwing. Such a change may be lost if the state is restored.
        // The tag defaults to "" when none is given.
        supportFragmentManager.beginTransaction().replace(id, fragment, tag != null && tag.length > 0 ? tag[0] : "").commitAllowingStateLoss();
    }

    public static void addFragment(int id, Fragment fragment, String... tag) {
        supportFragmentManager.beginTransaction().add(id, fragment, tag != null && tag.length > 0 ? tag[0] : "").commitAllowingStateLoss();
    }

    public static void removeFragment(Fragment fragment) {
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    public static void showU2(String Url, boolean isLive, int topMargin) {
        ((RelativeLayout.LayoutParams) U2Content.getLayoutParams()).topMargin = getPX(topMargin);
        // Each call replaces the fragment in U2Content. The top margin is given in design units
        // and converted with getPX.
        supportFragmentManager.beginTransaction().replace(R.id.U2Content, U2Fragment.newInstance(Url, isLive)).commitAllowingStateLoss();
        U2Content.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(U2Content, "alpha", 1);
        fadeIn.setDuration(200).start();
        U2Content.bringToFront();
    }

    public static void hideU2() {
        removeU2();
        resumeRadioFromVideo();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(U2Content, "alpha", 0);
        fadeOut.setInterpolator(new OvershootInterpolator());
        fadeOut.setDuration(200).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                U2Content.clearAnimation();
                U2Content.setVisibility(View.GONE);
            }
        });
        fadeOut.start();
    }

    private static void removeU2() {
        try {
            U2Fragment mU2Fragment = (U2Fragment) MainActivity.supportFragmentManager.findFragmentById(R.id.U2Content);
            // The fragment is removed only while its tracker reports PLAYING. The player reference
            // is cleared first.
            if (mU2Fragment != null && mU2Fragment.player != null) {
                if (mU2Fragment.tracker.getState() == PlayerConstants.PlayerState.PLAYING) {
                    mU2Fragment.player = null;
                    MainActivity.supportFragmentManager.beginTransaction().remove(mU2Fragment).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void resumeRadioFromVideo() {
        // compareAndSet clears isVideo and lets only the first caller after VIDEO_ON try to resume
        // the radio. Radio stays muted if the user muted it or music is playing.
        if (MainActivity.isVideo.compareAndSet(true, false)) {
            if (mRadioService != null) {
                if (!((RadioFragment) RadioStack.getFirst()).isMute) {
                    if (mRadioService.getIsMute() && !isMusic.get())
                        mRadioService.setUnMute(true);
                }
            }
        }
    }

    /**
     * Converts a design-unit size to pixels through OlisNumber.
     */
    public static int getPX(int x) {
        return OlisNumber.getPX(x);
    }

    public static int getRPX(int x) {
        return OlisNumber.getRPX(x);
    }

    public static void goRadioPage() {
        if (menu_ring != null)
            menu_ring.setCurrentItem(Radio_Page + 6, true);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    public static void onBack() {
        // While the 9 panel is showing, back asks whether to leave the app instead of navigating.
        if (_9Content.getVisibility() == View.VISIBLE) {
            new DialogTools().showLeaveDialog(context);
        } else {
            if (isSetting) {
                // In settings, back goes to the fragment shown there. If no fragment is shown,
                // settings close and the current page returns.
                Fragment fragment = supportFragmentManager.findFragmentById(R.id.SettingContent);
                if (fragment != null)
                    ((OlisFragment) fragment).onBack();
                else
                    goPage(true);
            } else {
                switch (selectedPosition - 6) {
                    case Gift_Page:
                        GiftStack.getLast().onBack();
                        // On the Gift page the top bar is applied again only while a child page
                        // remains on the stack.
                        if (GiftStack.size() > 1)
                            GiftStack.getLast().setTopBar();
                        break;
                    // On the song search page, back scrolls the ring to the Radio page.
                    case Song_Page:
                        goRadioPage();
                        break;
                    case ProgramList_Page:
                        ProgramListStack.getLast().onBack();
                        ProgramListStack.getLast().setTopBar();
                        break;
                    case WeekHot_Page:
                        WeekHotStack.getLast().onBack();
                        WeekHotStack.getLast().setTopBar();
                        break;
                    case Radio_Page:
                        RadioStack.getLast().onBack();
                        RadioStack.getLast().setTopBar();
                        break;
                    case EventsList_Page:
                        EventsListStack.getLast().onBack();
                        EventsListStack.getLast().setTopBar();
                        break;
                    case Video_Page:
                        VideoStack.getLast().onBack();
                        // Each page stack handles back itself, and the top bar of the fragment
                        // left on top is then applied again.
                        VideoStack.getLast().setTopBar();
                        break;
                    case Star_Page:
                        StarStack.getLast().onBack();
                        StarStack.getLast().setTopBar();
                        break;
                    case MusicMain_Page:
                        MusicMainStack.getLast().onBack();
                        MusicMainStack.getLast().setTopBar();
                        break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, the current DJ image and program name go to the service's status display.
        // onResume closes it again. The drawable must be a BitmapDrawable, or the cast throws.
        isShowStatus.set(true);
        if (mRadioService != null)
            if (topbar_back_image != null && topbar_back_image.getDrawable() != null) {
                Bitmap bm = ((BitmapDrawable) topbar_back_image.getDrawable()).getBitmap();
                String programName = ((RadioFragment) RadioStack.getFirst()).program_name.getText().toString();
                mRadioService.setStatus(bm, programName);
                mRadioService.showStatus();
            }
    }

    @Override
    protected void onDestroy() {
        // The springs are static and their listeners hold views of this activity, so the listeners
        // are removed when it is destroyed.
        if (mMenuRingSpring != null)
            mMenuRingSpring.removeAllListeners();
        if (_9Spring != null)
            _9Spring.removeAllListeners();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(internetStateListenter);
        isShowStatus.set(false);
        // Clearing mRadioService after unbinding keeps finish() and onDestroy from unbinding the
        // same connection twice, because both check it for null first.
        if (mRadioService != null) {
            mRadioService.closeStatus();
            unbindService(ServiceConn);
            mRadioService = null;
        }
        if (mOlisocket != null) {
            mOlisocket.close();
            mOlisocket = null;
        }
        super.onDestroy();
        accessTokenTracker.stopTracking();
    }

    @Override
    public void finish() {
        if (mRadioService != null) {
            mRadioService.closeStatus();
            unbindService(ServiceConn);
            mRadioService = null;
        }
        super.finish();
    }

    public static void DownLoadImageToSDCard(Context context, String url) {
        String fileName = ImageTools.getKey(url);
        Bitmap bitmap = DiskCacheTools.getBitmapFromDiskCache(0, 0, fileName);

        if (bitmap != null) {
            MainActivity.SaveImageToSDCard(context, bitmap, "Hit Fm", url.substring(url.lastIndexOf('/') + 1), true);
        } else {
            new ImageTools.DownLoadReturnBitmapTask(null, null, 0, 0, 0, fileName, 0) {
                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    MainActivity.SaveImageToSDCard(context, result, "Hit Fm", url.substring(url.lastIndexOf('/') + 1), true);
                }
            }.execute(url);
        }
    }

    private static void SaveImageToSDCard(Context context, Bitmap bitmap, String Directory, String fileName, boolean overwrite) {
        if (ImageTools.SaveImageToSDcard(context, bitmap, Directory, fileName, true))
            new DialogTools().showDownLoadImageSuccessDialog((FragmentActivity) context);
        else
            new DialogTools().showDownLoadImageFailDialog((FragmentActivity) context);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // For "t" of "1" nothing happens. For "2" the app returns home, opens the news list after
        // 300 ms and then, 300 ms later, news "n". For "3" it returns home and starts live after
        // 100 ms.
        if (!isFinishing() && intent != null && intent.getExtras() != null && intent.getExtras().containsKey("t")) {
            String t = intent.getExtras().getString("t");
            final Bundle bundle = intent.getExtras();
            if ("1".equals(t)) {

            } else if ("2".equals(t)) {
                backToHome();
                final String nidx = bundle.getString("n");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (menu_ring != null) {
                            menu_ring.setCurrentItem(EventsList_Page + 6, true);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (MainActivity.EventsListStack != null && !MainActivity.EventsListStack.isEmpty()) {
                                        ((EventsListFragment) MainActivity.EventsListStack.getFirst()).goHeadNews(nidx);
                                    }
                                }
                            }, 300);
                        }
                    }
                }, 300);
            } else if ("3".equals(t)) {
                backToHome();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != RadioStack && !RadioStack.isEmpty()) {
                            ((RadioFragment) RadioStack.getFirst()).goLive();
                        }
                    }
                }, 100);
            }
        }
    }

    public void backToHome() {
        // Back is repeated until the ring shows index 10 (Radio_Page + 6), then until the Radio
        // stack is down to its root fragment. The 9 panel is closed first, as back with it open
        // only asks whether to leave.
        hide_9Content();
        _9Content.setVisibility(View.GONE);
        while (menu_ring.getCurrentItem() != Radio_Page + 6)
            onBackPressed();
        while (RadioStack.size() > 1)
            onBackPressed();
    }

    public void goToNewsList() {
        clearCurrentStack();

        selectedPosition = EventsList_Page + 6;
        menu_ring.setCurrentItem(EventsList_Page + 6, true);
        goPage(false);

        // Fragments are popped from the end until only the root remains, and each is removed from
        // the manager as it is popped.
        while (EventsListStack.size() > 1) {
            MainActivity.removeFragment(EventsListStack.getLast());
            EventsListStack.removeLast();
        }
    }

    public void goToNews(final String nidx) {
        clearCurrentStack();

        selectedPosition = EventsList_Page + 6;
        menu_ring.setCurrentItem(EventsList_Page + 6, true);
        goPage(false);

        while (EventsListStack.size() > 1) {
            MainActivity.removeFragment(EventsListStack.getLast());
            EventsListStack.removeLast();
        }
        // The 300 ms delay lets the page switch start before the root fragment opens the item. The
        // stack is checked again when the delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.EventsListStack != null && !MainActivity.EventsListStack.isEmpty()) {
                    ((EventsListFragment) MainActivity.EventsListStack.getFirst()).goHeadNews(nidx);
                }
            }
        }, 300);
    }

    public void goToVideo(final String vidx) {
        clearCurrentStack();

        selectedPosition = Video_Page + 6;
        menu_ring.setCurrentItem(Video_Page + 6, true);
        goPage(false);

        while (VideoStack.size() > 1) {
            MainActivity.removeFragment(VideoStack.getLast());
            VideoStack.removeLast();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.VideoStack != null && !MainActivity.VideoStack.isEmpty()) {
                    ((VideoFragment) MainActivity.VideoStack.getFirst()).goVideoDetail(vidx);
                }
            }
        }, 300);
    }

    public void goToCoupon(final String cidx) {
        clearCurrentStack();

        selectedPosition = Gift_Page + 6;
        menu_ring.setCurrentItem(Gift_Page + 6, true);
        goPage(false);

        while (GiftStack.size() > 1) {
            MainActivity.removeFragment(GiftStack.getLast());
            GiftStack.removeLast();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.GiftStack != null && !MainActivity.GiftStack.isEmpty()) {
                    ((GiftFragment) MainActivity.GiftStack.getFirst()).goCouponDetail(cidx);
                }
            }
        }, 300);
    }

    /**
     * This leaves settings and hides the 9 panel, then pops the current page's stack to its root.
     * Song and Egg pages have no stack, so nothing is popped there.
     */
    private void clearCurrentStack() {
        if (isSetting) {
            goPage(true);
        }
        if (_9Content.getVisibility() == View.VISIBLE) {
            hide_9Content();
        }
        LinkedList<OlisFragment> currentStack = null;
        switch (selectedPosition - 6) {
            case Gift_Page:
                currentStack = GiftStack;
                break;
            case ProgramList_Page:
                currentStack = ProgramListStack;
                break;
            case WeekHot_Page:
                currentStack = WeekHotStack;
                break;
            case Radio_Page:
                currentStack = RadioStack;
                break;
            case EventsList_Page:
                currentStack = EventsListStack;
                break;
            case Video_Page:
                currentStack = VideoStack;
                break;
            case Star_Page:
                currentStack = StarStack;
                break;
            case MusicMain_Page:
                currentStack = MusicMainStack;
                break;
        }
        if (null != currentStack)
            while (currentStack.size() > 1) {
                MainActivity.removeFragment(currentStack.getLast());
                currentStack.removeLast();
            }
    }

}

/*
 * Shows a full-screen dialog with a ranked song's cover, "singer - name" and an album/publisher
 * line, all read from a string map. In info mode the progress and control rows are hidden and no
 * playback happens. In listen mode it binds MediaPlayerService with the item's audio_url. Once
 * connected, a self-rescheduling AsyncTask chain polls the service to refresh the times, the seek
 * bar and the play icon. The connected service and isMute are static and shared by every instance.
 * onCreate sends MUSIC_ON to MainActivity's handler, and onDestroy unbinds, clears the static
 * service and sends MUSIC_OFF.
 */
package com.jalridex.hitofm.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.OlisNumber;
import com.jalridex.hitofm.service.MediaPlayerService;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public class MusicRankListen_Dialog extends OlisDialog {
    /**
     * Keys read are image_url, singer, name, album and publisher, plus audio_url in listen mode;
     * playMedia dereferences it without a check, so listen mode needs it non-null.
     */
    public Map<String, String> item;
    /**
     * Must be set before the dialog is shown: onCreate, onCreateView and onDestroy all read it to
     * choose info mode or listen mode. It and item are kept in the saved state.
     */
    public boolean isInfo = false;
    private View view;
    private ImageView close;
    private ImageView image;
    private LinearLayout progress_layout;
    private TextView now;
    private SeekBar progress;
    private TextView all;
    private TextView music_info;
    private TextView music_album;
    private ImageView back;
    private ImageView play;
    private ImageView next;
    /**
     * True while the user drags the seek bar, so the poll does not overwrite the labels and thumb
     * the user is setting.
     */
    private boolean isTouchSeekBar = false;
    /**
     * Pads to two digits, e.g. 5 becomes "05".
     */
    private NumberFormat nf = new DecimalFormat("00");
    /**
     * Whether playMedia bound the service, so onDestroy unbinds even if the connection has not
     * arrived yet.
     */
    private boolean isBound = false;

	/**
	 * Static: it is set when the connection arrives and cleared in onDestroy. While it is null the
	 * play button and seek do nothing, and the poll chain stops.
	 */
	public static MediaPlayerService mMediaPlayerService;
	/**
	 * Static: set true after a pause by button or on completion, and false after a start; it is
	 * never reset when a dialog closes.
	 */
	public static boolean isMute = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.RankFullScreenDialog);
        if (savedInstanceState != null) {
            isInfo = savedInstanceState.getBoolean("isInfo");
            // Restores mode and item after recreation; the unchecked cast matches the HashMap
            // written in onSaveInstanceState.
            item = (Map<String, String>) savedInstanceState.getSerializable("item");
        }
        // MUSIC_ON here and MUSIC_OFF in onDestroy are sent only in listen mode, so each ON is
        // matched by an OFF.
        if (!isInfo) {
            Message msg = new Message();
            msg.what = MainActivity.MUSIC_ON;
            MainActivity.StatusHandler.sendMessage(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.musicrank_listen_dialog, container, false);
        // getLayout must run first, because every later step uses the fields it fills.
        getLayout();
        setLayout();
        initData();
        setListener();
        OlisPopInAnimation(view, 300);

        // Info mode never binds, so no poll chain starts and onDestroy has nothing to unbind.
        if(isInfo){
            progress_layout.setVisibility(View.GONE);
            view.findViewById(R.id.control_layout).setVisibility(View.GONE);
            MainActivity.getGATools().sendView("Song");
        }
        else{
            playMedia();
            MainActivity.getGATools().sendView("TryListen");
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isInfo", isInfo);
        // Copied into a HashMap because Map itself is not Serializable; a null item is stored as
        // null.
        outState.putSerializable("item", item == null ? null : new HashMap<>(item));
    }

    private void getLayout() {
        close = (ImageView)view.findViewById(R.id.close);
        image = (ImageView)view.findViewById(R.id.image);
        progress_layout = (LinearLayout)view.findViewById(R.id.progress_layout);
        now = (TextView)view.findViewById(R.id.now);
        progress = (SeekBar)view.findViewById(R.id.progress);
        all = (TextView)view.findViewById(R.id.all);
        music_info = (TextView)view.findViewById(R.id.music_info);
        music_album = (TextView)view.findViewById(R.id.music_album);
        back = (ImageView)view.findViewById(R.id.back);
        play = (ImageView)view.findViewById(R.id.play);
        next = (ImageView)view.findViewById(R.id.next);
    }

    private void setLayout() {
        close.setPadding(0, MainActivity.getPX(22), MainActivity.getPX(22), 0);
        close.getLayoutParams().width = MainActivity.getPX(82);
        close.getLayoutParams().height = MainActivity.getPX(82);
        // Replaces the image's params with fresh ones, so whatever the layout declares for it is
        // discarded.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, OlisNumber.getScreenHeight() /2 - MainActivity.getRPX(400), 0, 0);
        layoutParams.width = MainActivity.getRPX(500);
        layoutParams.height = MainActivity.getRPX(500);
        image.setLayoutParams(layoutParams);
        now.setPadding(0, 0, MainActivity.getPX(10), 0);
        now.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(22));
        ((RelativeLayout.LayoutParams)progress_layout.getLayoutParams()).topMargin = MainActivity.getRPX(50);
        progress.getLayoutParams().width = MainActivity.getPX(426);

        progress.setPadding(MainActivity.getPX(12), 0, MainActivity.getPX(12), 0);

        // The thumb is decoded from a drawable and scaled to a getPX(50) square.
        final Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_vol_ctrl);
        final Bitmap dstBmp = Bitmap.createScaledBitmap(myBitmap,MainActivity.getPX(50), MainActivity.getPX(50), true);
        progress.setThumb( new BitmapDrawable(getResources(), dstBmp));

        all.setPadding(MainActivity.getPX(10), 0, 0, 0);
        all.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(22));

        music_info.setPadding(MainActivity.getRPX(20), MainActivity.getRPX(30), MainActivity.getRPX(20), 0);
        music_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(36));
        music_album.setPadding(MainActivity.getRPX(20), MainActivity.getRPX(10), MainActivity.getRPX(20), MainActivity.getPX(25));
        music_album.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(26));

        back.getLayoutParams().width = MainActivity.getPX(114);
        back.getLayoutParams().height = MainActivity.getPX(88);
        play.getLayoutParams().width = MainActivity.getPX(114);
        play.getLayoutParams().height = MainActivity.getPX(88);
        next.getLayoutParams().width = MainActivity.getPX(114);
        next.getLayoutParams().height = MainActivity.getPX(88);
    }

    private void initData() {
        if(item != null){
            ImageTools.LoadImage(image, 0, 0, item.get("image_url"));

            // A missing key prints as "null" through string concatenation.
            music_info.setText(item.get("singer") + " - " + item.get("name"));
            music_album.setText("專輯：" + item.get("album") + "  發行：" + item.get("publisher"));
        }
    }

    private void setListener() {
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the service's actual playing state rather than on the icon; taps
                // before the connection arrives are ignored.
                if (mMediaPlayerService != null) {
                    if (mMediaPlayerService.MediaPlayerIsPlaying()) {
                        isMute = true;
                        mMediaPlayerService.MediaPlayerPause();
                        play.setImageResource(R.drawable.icon_play_rank);
                    } else {
                        isMute = false;
                        mMediaPlayerService.MediaPlayerStart();
                        play.setImageResource(R.drawable.icon_stop_rank);
                    }
                }
            }
        });

        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Last user-chosen bar value, which onStopTrackingTouch passes to MediaPlayerSeekTo;
            // it starts at 0 and shadows the outer SeekBar field inside this listener.
            private int progress = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouchSeekBar = false;
                if (mMediaPlayerService != null) {
                    mMediaPlayerService.MediaPlayerSeekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouchSeekBar = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    if (mMediaPlayerService != null) {
                        this.progress = progress;
                        int iLength = mMediaPlayerService
                                .MediaPlayerGetDuration();


                        // Previews the drag position as hundredths of the duration: 215000 ms at
                        // progress 40 gives 2150 * 40 = 86000, shown as "01:26", with 129000
                        // remaining shown as "02:09".
                        int iRound = (iLength / 100) * progress;
                        String sNow = parseTime(iRound);
                        String sAll = parseTime(iLength-iRound);


                        now.setText(sNow);
                        all.setText(sAll);
                    }
                }

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });

    }






    /**
     * Callbacks run on the main thread. The first poll task starts only after the service
     * reference is stored. A disconnect leaves the static reference as it is.
     */
    private ServiceConnection ServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            mMediaPlayerService = ((MediaPlayerService.LocalBinder) boundService).getService();
            new updateProgressTask().execute();

        }
    };

    /**
     * Converts milliseconds to mm:ss with minutes wrapping at 60: 3725000 ms is 3725 s, giving 5 s
     * and 62 % 60 = 2 min, shown as "02:05".
     */
    private String parseTime(int time) {
        int second = time / 1000;
        String sSecond = nf.format(second % 60);
        return nf.format((second / 60) % 60) + ":" + sSecond;
    }

    private void playMedia() {
        Bundle data = new Bundle();
        data.putString("file_path", item.get("audio_url"));
        // BIND_AUTO_CREATE starts the service if needed; the action and the file_path extra travel
        // in the binding Intent. isBound records whether the bind was accepted.
        isBound = getActivity().bindService(
                        new Intent(getActivity(), MediaPlayerService.class)
                                .setAction("com.listen.action.PLAY")
                                .putExtras(data), ServiceConn,
                        Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Unbinds whenever playMedia bound, so a connection still on its way never arrives.
        // Nulling the reference makes the next poll return false and ends the loop.
        if (isBound) {
            getActivity().unbindService(ServiceConn);
            mMediaPlayerService = null;
        }
        if (!isInfo) {
            Message msg = new Message();
            msg.what = MainActivity.MUSIC_OFF;
            MainActivity.StatusHandler.sendMessage(msg);
        }
        super.onDestroy();
    }

    // Refreshes the playback position and reschedules itself while the service is bound.
    private class updateProgressTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Each task sleeps 1 ms and then reports whether the service is still set, so the
                // chain re-checks as fast as tasks can be scheduled.
                Thread.sleep(1);
            } catch (Exception e) {

            }
            if (mMediaPlayerService != null) {
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                String sNow, sAll;
                // Updates are skipped during a drag, but the rescheduling at the end still
                // happens.
                if (isTouchSeekBar == false && mMediaPlayerService != null) {
                    if (mMediaPlayerService.MediaPlayerIsPlaying()) {
                        int iRound = mMediaPlayerService
                                .MediaPlayerGetPosition();
                        int iLength = mMediaPlayerService
                                .MediaPlayerGetDuration();
                        sNow = parseTime(iRound);
                        sAll = parseTime(Math.max((iLength - iRound), 0));
                        now.setText(sNow);
                        all.setText(sAll);
                        // Elapsed percentage: 86000 of 215000 ms gives 8600000 / 215000 = 40; a
                        // zero duration yields 0 instead of dividing by zero.
                        progress.setProgress(iLength > 0 ? (iRound * 100 / iLength)
                                : 0);
                    }

                    // On completion the player is paused and the icon reset, so the next tap on
                    // play restarts it.
                    if (mMediaPlayerService.MediaPlayerIsCompleted()) {
                        isMute = true;
                        mMediaPlayerService.MediaPlayerPause();
                        play.setImageResource(R.drawable.icon_play_rank);
                    }
                }

                // Reschedules only when the result was true; once onDestroy nulls the service, the
                // next task returns false and the chain ends.
                new updateProgressTask().execute();
            }
            super.onPostExecute(result);
        }
    }

}

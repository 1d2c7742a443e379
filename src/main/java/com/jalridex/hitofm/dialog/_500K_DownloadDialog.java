/*
 * Runs a full-screen prize draw dialog. On view creation it animates the welcome banner and
 * requests the draw state. A code-500 reply's stage sets up the Go button: 0 offers a start, 1
 * counts down and then falls back to 0, 2 shows the prize and opens the contact form, and -1 shows
 * a message. Starting slides page 1 out and page 2 in, and a long enough downward swipe sends the
 * draw request once. The result then shows a hit or no-hit animation. The binding is null after
 * onDestroyView, so delayed callbacks check isAdded or the binding first.
 */
package com.jalridex.hitofm.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.OlisNumber;
import com.jalridex.hitofm.databinding.Dialog500kDownloadBinding;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class _500K_DownloadDialog extends OlisDialog {

    /**
     * Set in onCreateView and cleared in onDestroyView, so anything that runs later must not
     * assume it is present.
     */
    private Dialog500kDownloadBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style is applied here because DialogFragment reads it when the dialog is
        // built, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
        MainActivity.getGATools().sendView("Hito50萬");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = Dialog500kDownloadBinding.inflate(inflater, container, false);
        EggPageDialog.initViewGroupFromXML(binding.getRoot());
        scaleWelcome();
        drawHitoEventTask();

        binding.Close.setOnClickListener(v -> Close());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Pending countdown ticks are dropped so countDownRun does not keep reposting after the
        // view is gone; initStage0 would touch the cleared binding.
        handler.removeCallbacks(countDownRun);
        binding = null;
        super.onDestroyView();
    }

    /**
     * Scales Welcome to 1 from its current scale over 333 ms. The overshoot interpolator makes it
     * pass full size briefly before it settles.
     */
    private void scaleWelcome() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(binding.Welcome, "scaleX", 1f),
                ObjectAnimator.ofFloat(binding.Welcome, "scaleY", 1f));
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(333);
        set.start();
    }

    /**
     * Asks the server for the current draw state and configures the Go button from the reply's
     * stage.
     */
    private void drawHitoEventTask() {
        new HitFMAPI.DrawHitoEventTask(getActivity()) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);

                // The reply arrives asynchronously; if the fragment was removed in the meantime,
                // the binding may already be cleared.
                if (!isAdded()) {
                    return;
                }

                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.optInt("code");
                    // Only code 500 is handled; any other reply leaves Go untouched and unfaded.
                    if (code == 500) {
                        JSONObject data = jsonObject.optJSONObject("data");

                        //狀態參數
                        int stage = data.optInt("stage");
                        // optInt returns 0 for a missing stage, so such a reply takes the stage-0
                        // path.
                        switch (stage) {
                            case 0: {
                                goMsg = data.optString("msg");
                                initStage0();
                                break;
                            }
                            case 1: {
                                // The message is kept in goMsg so that initStage0 can show it once
                                // the countdown reaches zero.
                                goMsg = data.optString("msg");
                                remain_time = data.optInt("remain_time");
                                // Posting without delay shows the first remaining time at once.
                                handler.post(countDownRun);
                                break;
                            }
                            case 2: {
                                JSONObject info = data.optJSONObject("info");
                                binding.Go.setTextSize(TypedValue.COMPLEX_UNIT_PX, OlisNumber.getPX(34));
                                // The label says 填寫資料 when the info name reads as the text "null"
                                // (no data saved yet), and 修改資料 otherwise.
                                binding.Go.setText("恭喜你，獲得" + data.optString("award_name") + "！前往" + ("null".equals(info.optString("name")) ? "填寫資料" : "修改資料"));
                                binding.Go.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showSubminInfoDialog(getActivity(), data);
                                    }
                                });
                                break;
                            }
                            // Only a message is shown; no click handler is attached.
                            case -1: {
                                binding.Go.setText(data.optString("msg"));
                                break;
                            }
                        }

                        // Fades Go in for every code-500 reply, including a stage that matches no
                        // case.
                        ObjectAnimator.ofFloat(binding.Go, "alpha", 1f)
                                .setDuration(333)
                                .start();
                    }
                }
            }
        }.execute();
    }

    private final Handler handler = new Handler();
    /**
     * Seconds left until the next draw, decremented once per tick.
     */
    private int remain_time;
    private String goMsg = "";
    /**
     * Each tick shows the time and reposts itself after one second while the pre-decrement value
     * is positive. For example, remain_time 2 shows 0分2秒, then 0分1秒, then 0分0秒. On that third
     * tick, 0 > 0 fails, so initStage0 replaces the text in the same run.
     */
    private final Runnable countDownRun = new Runnable() {
        @Override
        public void run() {
            parseTime();
            if (remain_time-- > 0) {
                handler.postDelayed(this, 1000);
            } else {
                initStage0();
            }
        }
    };

    /**
     * Splits seconds into minutes and seconds; for example, 125 gives 2分5秒. The binding check
     * covers ticks that land after the view is torn down.
     */
    private void parseTime() {
        int sub = remain_time % 60;
        int min = remain_time / 60;
        if (binding != null && binding.Go != null) {
            binding.Go.setText("距離下次抽獎時間，還有" + min + "分" + sub + "秒，再等一下吧！");
        }
    }

    /**
     * Shows the saved stage message and makes Go start the draw. It has no binding check, so it
     * must run only while the view exists.
     */
    private void initStage0() {
        binding.Go.setText(goMsg);
        binding.Go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stage0Click();
            }
        });
    }

    private void stage0Click() {
        //隱藏按鈕
        binding.Go.setVisibility(View.GONE);

        //手滑動畫開啟
        ((AnimationDrawable) binding.HandImage.getDrawable()).setVisible(false, true);
        ((AnimationDrawable) binding.HandImage.getDrawable()).setOneShot(false);
        ((AnimationDrawable) binding.HandImage.getDrawable()).start();

        // Page1 slides right by one screen width while Page2 drops from one screen height above
        // into place; both run together over 500 ms.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(binding.Page1Layout, "translationX", 0, OlisNumber.getScreenWidth()),
                ObjectAnimator.ofFloat(binding.Page2Layout, "translationY", -OlisNumber.getScreenHeight(), 0));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation can finish after the view is destroyed.
                if(binding==null||binding.Page1Layout==null)return;

                binding.Page1Layout.setVisibility(View.GONE);
                // The swipe handler is attached only once the slide has ended, so touches during
                // the transition cannot trigger a draw.
                binding.Page2Layout.setOnTouchListener(new View.OnTouchListener() {
                    // MOVE events keep arriving after the threshold is passed; compareAndSet lets
                    // only the first of them send the draw request.
                    private AtomicBoolean isTrick = new AtomicBoolean(false);
                    private float user_y = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                user_y = event.getY();
                                break;
                            }

                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_CANCEL: {
                                // A drag counts as a swipe when it moves more than getPX(100)
                                // below the ACTION_DOWN position. Upward drags never qualify.
                                if (event.getY() - user_y > OlisNumber.getPX(100)) {
                                    if (isTrick.compareAndSet(false, true)) {
                                        binding.HandArrow.setVisibility(View.GONE);
                                        binding.HandImage.setVisibility(View.GONE);
                                        drawHitoTakeADrawTask();
                                    }
                                }
                                break;
                            }
                        }
                        // Consuming every event keeps the MOVE and UP stream coming to this
                        // listener.
                        return true;
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set.setDuration(500);
        set.start();
        // Page2 is shown while its entry animation runs.
        binding.Page2Layout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the draw request and shows the hit or no-hit result with its hint.
     */
    private void drawHitoTakeADrawTask() {
        new HitFMAPI.DrawHitoTakeADrawTask(getActivity()) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);

                if (!isAdded()) {
                    return;
                }

                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.optInt("code");
                    if (code == 500) {
                        //抽獎結果
                        final JSONObject data = jsonObject.optJSONObject("data");
                        // Only a hit of 1 counts as a win; a missing or any other value takes the
                        // no-hit path.
                        int hit = data.optInt("hit");
                        if (hit != 1) {
                            binding.AwardImage.setImageResource(R.drawable.nohit_animation);
                            binding.HitHint.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses this dialog and opens a new one, which repeats the
                                    // whole flow from the state request. Any failure to show it is
                                    // only printed.
                                    dismissAllowingStateLoss();
                                    //再抽一次
                                    try {
                                        FragmentTransaction transaction=MainActivity.supportFragmentManager.beginTransaction();
                                        new _500K_DownloadDialog().show(transaction, _500K_DownloadDialog.class.getName());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            binding.AwardImage.setImageResource(R.drawable.award_animation);
                            binding.HitHint.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubminInfoDialog(getActivity(), data);
                                }
                            });
                        }
                        //結果動畫開啟
                        ((AnimationDrawable) binding.AwardImage.getDrawable()).setVisible(false, true);
                        ((AnimationDrawable) binding.AwardImage.getDrawable()).start();

                        binding.HitHint.setText(data.optString("msg"));

                        // The hint fades in only after the result is set, so it never shows stale
                        // text.
                        ObjectAnimator.ofFloat(binding.HitHint, "alpha", 1f)
                                .setDuration(333)
                                .start();
                    }
                }
            }
        }.execute();
    }

    /**
     * Opens an EditDialog whose layout is switched to 500K submit mode through its customLayout
     * callback, with this dialog and the draw data. Nothing opens when activity is null, and show
     * failures are only printed.
     */
    private void showSubminInfoDialog(FragmentActivity activity, JSONObject data) {
        EditDialog editDialog = new EditDialog("", "");
        editDialog.setOnListener(new EditDialog.OnListener() {
            @Override
            public void customLayout() {
                editDialog.setSubmitInfo500KMode(_500K_DownloadDialog.this, "恭喜您中獎囉！", "請輸入真實聯絡資料，\n以便我們與您連繫，感謝！", "送出", data);
            }
        });
        if (activity != null) {
            try {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                editDialog.show(transaction, "EditDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void Close() {
        dismissAllowingStateLoss();
    }
}

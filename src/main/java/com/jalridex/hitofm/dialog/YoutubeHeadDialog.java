/*
 * Plays the video named by the "video_url" entry of item inside a full-screen WebView, using
 * U2Tool to turn the URL into an ID and to control playback. The dialog scales in when it opens.
 * Tapping the root view, the close image or the back key all call dismiss(). The first dismiss()
 * call stops and hides the video, calls the OnFinishListener, then shrinks the view before the
 * dialog is removed. After the system recreates the dialog, item is rebuilt from the arguments,
 * and no listener exists any more.
 */
package com.jalridex.hitofm.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.U2Tool;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class YoutubeHeadDialog extends OlisDialog {
    /**Layout**/
    private View view;
    /**
     * dismiss() sets this to null after stopping playback, so the WebView is never touched again
     * from this class.
     */
    private WebView webview;
    private View image_close;
    /**
     * Only the "video_url" entry of this map is ever read.
     */
    private Map<String, Object> item;
    /**
     * Null when the dialog is built with the no-argument constructor, which is why dismiss()
     * checks it before calling.
     */
    private OnFinishListener mOnFinish;
    /**vars**/
    private AtomicBoolean isdismiss = new AtomicBoolean(false);


    /**
     * Used when the system recreates the dialog: item comes back from the arguments holding only
     * "video_url", and there is no OnFinishListener.
     */
    public YoutubeHeadDialog(){
    }

    /**
     * item must map "video_url" to a non-null value, or initData() throws NullPointerException
     * when calling toString(). That value is also kept in the arguments.
     */
    public YoutubeHeadDialog(Map<String, Object> item, OnFinishListener onFinishListener){
        this.item = item;
        this.mOnFinish = onFinishListener;
        Bundle args = new Bundle();
        // String.valueOf stores the text "null" when the map has no "video_url" value, so a
        // recreated dialog would then hold that text instead of a missing value.
        args.putString("video_url", String.valueOf(item.get("video_url")));
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.FullScreenDialog);
        // item is rebuilt only when it is missing, which is the case for a recreated dialog. The
        // singleton map cannot be changed, which is fine because it is only read.
        if (item == null && getArguments() != null)
            item = Collections.<String, Object>singletonMap("video_url", getArguments().getString("video_url"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.youtube_head_dialog, container, false);
        getLayout();
        setLayout();
        initData();
        setListener();
        setAnimation();
        return view;
    }

    private void getLayout(){
        webview = view.findViewById(R.id.webview);
        image_close = view.findViewById(R.id.image_close);
    }

    private void setLayout(){
        // The chained assignment makes the close image a square of getPX(60) on each side.
        image_close.getLayoutParams().width = image_close.getLayoutParams().height = MainActivity.getPX(60);
        ((RelativeLayout.LayoutParams) image_close.getLayoutParams()).topMargin = MainActivity.getPX(30);
        ((RelativeLayout.LayoutParams) image_close.getLayoutParams()).rightMargin = MainActivity.getPX(30);
    }

    private void initData(){
        webview.setBackgroundColor(Color.TRANSPARENT);
        // The stored URL is reduced to a video ID before U2Tool plays it in this WebView.
        U2Tool.playU2InWebView(webview,U2Tool.getU2IDFromURL(item.get("video_url").toString()));
    }

    private void setListener(){

        // Tapping the root view, away from any child that handles clicks itself, closes the dialog
        // just as the close image does.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The key is consumed so that dismiss(), with its stop-and-animate steps, replaces
                // the dialog's default back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }else{
                    return false;
                }
            }
        });
    }

    /**
     * The video pops in from scale 0 to 1 over 300 ms, fading up from alpha 0.5.
     */
    private void setAnimation(){
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.f, 1.f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.f, 1.f),
                ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1.f)
        );
        set.setDuration(300);
        set.setInterpolator(new OvershootInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    @Override
    public void dismiss() {
        try {
            if (isdismiss.compareAndSet(false, true)) {
                if(webview!=null){
                    // The video is stopped and hidden right away, so playback ends now and not
                    // after the 300 ms exit animation.
                    webview.setVisibility(View.GONE);
                    U2Tool.stopVideo(webview);
                    webview.onPause();
                    webview = null;
                }

                // The listener runs before the exit animation starts, so the caller is told about
                // 300 ms before the dialog is actually removed.
                if(mOnFinish!=null){
                    mOnFinish.onFinish();
                }

                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(view, "scaleX", 1.f, 0.f),
                        ObjectAnimator.ofFloat(view, "scaleY", 1.f, 0.f),
                        ObjectAnimator.ofFloat(view, "alpha", 1.f, 0.f)

                );
                set.setDuration(300);
                set.setInterpolator(new AnticipateOvershootInterpolator());
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Removal waits for the animation to end. dismissAllowingStateLoss stays
                        // allowed even after the activity's state has been saved.
                        YoutubeHeadDialog.super.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                set.start();

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the caller that passes it to the two-argument constructor. dismiss() calls
     * onFinish at most once for each dialog.
     */
    public interface OnFinishListener{
        void onFinish();
    }

}

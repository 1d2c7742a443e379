/*
 * Serves as a base dialog fragment that adjusts the window's system bars on newer API levels and
 * offers two entry animations. Each entry method records the animated view and duration. dismiss
 * uses them to play the matching exit, a shrink-and-fade or a slide down, before removing the
 * dialog. If no entry animation ran, the dialog is removed at once.
 */
package com.jalridex.hitofm.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.Tools.OlisNumber;

public class OlisDialog extends DialogFragment {
    /**
     * Only OlisSlideInAnimation switches MODE to slide. Otherwise dismiss uses the scale exit.
     */
    private final int MODE_SCALE = 0 ,MODE_SLIDE = 1;
    private int MODE = MODE_SCALE;
    private View view;
    /**
     * The exit reuses the entry duration. It stays 0 if no entry method has run.
     */
    private int duration = 0;

    public OlisDialog() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getDialog() != null && getDialog().getWindow() != null) {
            // On API 30 and up the window content fits inside the system bars, which are painted
            // black. From API 23 on, the decor's system UI visibility flags are cleared to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getDialog().getWindow().setDecorFitsSystemWindows(true);
                getDialog().getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), android.R.color.black, null));
                getDialog().getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), android.R.color.black, null));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getDialog().getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    /**
     * Slides the view up from one screen height below to its resting place, and marks slide mode
     * for the exit.
     */
    protected  void OlisSlideInAnimation(View view,int time){
        MODE = MODE_SLIDE;
        this.view = view;
        this.duration = time;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view,"translationY",OlisNumber.getScreenHeight(),0  ));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(time).start();
    }

    /**
     * Scales and fades the view in from 0. MODE is left unchanged, so the exit will use scale
     * mode.
     */
    protected void OlisPopInAnimation(View view,int time){
        this.view = view;
        this.duration = time;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat( view, "scaleX", 0, 1),
                ObjectAnimator.ofFloat( view, "scaleY", 0, 1),
                ObjectAnimator.ofFloat( view, "alpha" , 0, 1)
        );
        set.setInterpolator(new OvershootInterpolator( ));
        set.setDuration(time).start();
    }

    @Override
    public void dismiss() {
        // A null view means no entry animation was recorded, so the else branch removes the dialog
        // at once.
        if(view != null) {
            AnimatorSet set = new AnimatorSet();
            switch (MODE) {
                case MODE_SCALE:
                    // These single-value animators run from the view's current scale and alpha
                    // down to 0.
                    set.playTogether(
                            ObjectAnimator.ofFloat(view, "scaleX", 0),
                            ObjectAnimator.ofFloat(view, "scaleY", 0),
                            ObjectAnimator.ofFloat(view, "alpha", 0)
                    );
                    set.setInterpolator(new AnticipateInterpolator( ));
                    break;
                case MODE_SLIDE:
                    set.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, OlisNumber.getScreenHeight()));
                    set.setInterpolator(new AccelerateDecelerateInterpolator());
                    break;
            }

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    OlisDialog.super.dismissAllowingStateLoss();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // A cancelled exit still removes the dialog, so it is never left on screen
                    // half-animated.
                    OlisDialog.super.dismissAllowingStateLoss();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            set.setDuration(duration).start();
        }else
        {
            super.dismissAllowingStateLoss();
        }
    }
}

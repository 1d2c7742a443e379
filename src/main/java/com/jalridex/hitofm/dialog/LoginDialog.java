/*
 * Shows a full-screen confirmation dialog with a Login button and a NO button. On creation the
 * inflated root scales up from zero with an overshoot. The NO button, the Login button and the
 * back key all go through the overridden dismiss. That dismiss plays a shrink-and-fade and only
 * removes the fragment when the animation ends. Login calls the listener's onConfirm before
 * dismissing, while NO and back only dismiss. An AtomicBoolean makes the exit sequence run at most
 * once per instance.
 */
package com.jalridex.hitofm.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.OlisNumber;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoginDialog extends OlisDialog {
    private View view;
    private OnListener listener;
    /**
     * Flips to true on the first dismiss call and is never reset, so repeated taps or back presses
     * during the exit animation do nothing further.
     */
    private AtomicBoolean isDismiss = new AtomicBoolean(false);

    /**
     * Factory that attaches the confirm callback; a null listener is allowed, and Login then only
     * dismisses.
     */
    public static LoginDialog newInstance(OnListener listener){
        LoginDialog loginDialog = new LoginDialog();
        loginDialog.setOnListener(listener);
        return loginDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which happens after onCreate, so the
        // full-screen theme takes effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_dialog, container, false);
        // init sizes views and wires listeners, then setAnimation animates the same root; both
        // depend on view being assigned on the line above.
        init();
        setAnimation();
        return view;
    }

    private void init() {
        // Sizes come from OlisNumber.getPX on fixed values; the casts below require the parents of
        // ic_login and Title to be LinearLayouts, otherwise a ClassCastException is thrown.
        view.findViewById(R.id.song_search_bg).getLayoutParams().height = OlisNumber.getPX(382.0f);

        view.findViewById(R.id.ic_login).getLayoutParams().width = OlisNumber.getPX(498.1f);
        view.findViewById(R.id.ic_login).getLayoutParams().height = OlisNumber.getPX(299.2f);
        ((LinearLayout.LayoutParams)view.findViewById(R.id.ic_login).getLayoutParams()).bottomMargin = OlisNumber.getPX(59.5f);

        view.findViewById(R.id.BtnLayout).getLayoutParams().height = OlisNumber.getPX(100.3f);
        ((TextView)view.findViewById(R.id.NO)).setTextSize(TypedValue.COMPLEX_UNIT_PX, OlisNumber.getPX(39.100002f));
        ((TextView)view.findViewById(R.id.Login)).setTextSize(TypedValue.COMPLEX_UNIT_PX, OlisNumber.getPX(39.100002f));
        ((TextView)view.findViewById(R.id.Title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, OlisNumber.getPX(34.0f));
        ((LinearLayout.LayoutParams)view.findViewById(R.id.Title).getLayoutParams()).bottomMargin = OlisNumber.getPX(17.0f);
        ((TextView)view.findViewById(R.id.SubTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, OlisNumber.getPX(27.2f));

        view.findViewById(R.id.NO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.Login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm fires immediately, before the exit animation starts, not after the
                // dialog has disappeared.
                if(listener != null){
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        // Back is routed through the animated dismiss and consumed; since onKey receives both the
        // down and up events, one press calls dismiss twice and the isDismiss guard absorbs the
        // second call.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void setAnimation() {
        // Both scales go from 0 to 1 while alpha rises from 0.5 over 300 ms; the overshoot
        // interpolator pushes the scale briefly past 1 before it settles.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet
            .playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.0f),
                          ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.0f),
                          ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1.0f));
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.start();
    }

    @Override
    public void dismiss() {
        try {
            // compareAndSet lets only the first caller build the exit animation; every later call
            // returns without effect.
            if (isDismiss.compareAndSet(false, true)) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0f),
                        ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0f),
                        ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f));
                animatorSet.setDuration(300);
                // AnticipateOvershoot first swings the scale slightly above 1, then shrinks it
                // past 0 before it settles at 0.
                animatorSet.setInterpolator(new AnticipateOvershootInterpolator());
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // isAdded skips the real dismissal if the fragment was already removed.
                        // LoginDialog.super calls the inherited method, so this override's guard
                        // and animation are not re-entered. The state-loss variant avoids an
                        // exception when state has already been saved.
                        if (isAdded()) {
                            LoginDialog.super.dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
                animatorSet.start();
            }
        } catch (Exception e) {
            // Any exception while building or starting the exit animation is printed and
            // swallowed.
            e.printStackTrace();
        }
    }


    /**
     * Callback used only by the Login button; NO and back never invoke it.
     */
    public interface OnListener {
        public void onConfirm();
    }

    public void setOnListener(OnListener listener){
        this.listener = listener;
    }
}

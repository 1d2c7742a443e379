/*
 * Shows a full-screen form that collects a name and phone number for one vote, identified by vidx,
 * and saves them to the "record" SharedPreferences. onCreateView inflates the layout, looks up the
 * views, sizes them with MainActivity.getPX, hides the message field and both images, wires the
 * listeners, then plays a pop-in animation. Confirm saves and closes only when both fields are
 * non-empty. Cancel and the back key post MusicSegEvent(0) before closing. Every close goes
 * through dismiss(), which the isdismiss flag lets run only once and which removes the dialog only
 * after a shrink-and-fade animation.
 */
package com.jalridex.hitofm.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.event.MusicSegEvent;
import com.jalridex.sdk.Tool.RecordTool;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class VoteUserInfoDialog extends OlisDialog {
    /**Layout**/
    private View view;
    private RelativeLayout    layout;
    private TextView title , name , phone , msg;
    private EditText name_edit , phone_edit , msg_edit;
    private ImageView mAddImage , mMsgImage;
    private Button cancel , confirm;
    /**
     * Read from the arguments in onCreate and built into the preference keys written by onConfirm;
     * for example, vidx "7" gives the keys "vote_7name" and "vote_7cell".
     */
    private String vidx;

    /**
     * Flips to true on the first dismiss() call, so a repeated tap or back press cannot start a
     * second exit animation or a second dismissal.
     */
    private AtomicBoolean isdismiss = new AtomicBoolean(false);

    /**
     * vidx is kept in the arguments rather than a field, so a dialog the system recreates still
     * reads it back in onCreate.
     */
    public static VoteUserInfoDialog newInstance(String vidx){
        Bundle bundle = new Bundle();
        bundle.putString("vidx",vidx);
        VoteUserInfoDialog dialog = new VoteUserInfoDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);

        if(getArguments()!=null){
            vidx = getArguments().getString("vidx");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_PAN pans the window so the focused field stays visible above the keyboard, rather
        // than resizing the dialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        view = inflater.inflate(R.layout.news_msg_dialog, container, false);
        // The order matters: getLayout fills the fields that setLayout and setListener use, and
        // setAnimation needs the view that was just inflated.
        getLayout();
        setLayout();
        setListener();
        setAnimation();
        return view;
    }

    private void getLayout(){
        layout = view.findViewById(R.id.layout);
        title = view.findViewById(R.id.title);
        name = view.findViewById(R.id.name);
        name_edit = view.findViewById(R.id.name_edit);
        phone = view.findViewById(R.id.phone);
        phone_edit = view.findViewById(R.id.phone_edit);
        msg = view.findViewById(R.id.msg);
        mAddImage = view.findViewById(R.id.AddImage);
        mMsgImage = view.findViewById(R.id.MsgImage);
        msg_edit = view.findViewById(R.id.msg_edit);
        cancel = view.findViewById(R.id.cancel);
        confirm = view.findViewById(R.id.confirm);
    }

    private void setLayout(){
        // Every size in this method is a fixed value passed through MainActivity.getPX, so all the
        // form's dimensions scale together.
        layout.getLayoutParams().width = MainActivity.getPX(580);

        title.setVisibility(View.VISIBLE);
        // The title comes from the stored "vote_hint_text" record, with "" passed as the fallback.
        title.setText(RecordTool.getRecord(requireActivity()).getString("vote_hint_text",""));
        title.setPadding(MainActivity.getPX(44),MainActivity.getPX(44),MainActivity.getPX(44),0);

        name.setPadding(MainActivity.getPX(20),MainActivity.getPX(22),0,0);
        phone.setPadding(MainActivity.getPX(20),MainActivity.getPX(22),0,0);

        mAddImage.setPadding(MainActivity.getPX(30),MainActivity.getPX(10),MainActivity.getPX(30),0);
        mAddImage.getLayoutParams().width = MainActivity.getPX(100);
        mAddImage.getLayoutParams().height = MainActivity.getPX(50);


        ViewGroup.LayoutParams nameParams = name_edit.getLayoutParams();
        ViewGroup.LayoutParams phoneParams = phone_edit.getLayoutParams();
        ViewGroup.LayoutParams msgParams = msg_edit.getLayoutParams();
        // The chained assignment gives the name, phone and message fields the same width.
        msgParams.width = phoneParams.width = nameParams.width = MainActivity.getPX(540);

        name_edit.getLayoutParams().height = phone_edit.getLayoutParams().height = MainActivity.getPX(60);
        name_edit.setPadding(MainActivity.getPX(10),0,MainActivity.getPX(10),0);
        phone_edit.setPadding(MainActivity.getPX(10),0,MainActivity.getPX(10),0);



        ((RelativeLayout.LayoutParams) name_edit.getLayoutParams()).topMargin = MainActivity.getPX(12);
        ((RelativeLayout.LayoutParams) phone_edit.getLayoutParams()).topMargin = MainActivity.getPX(12);
        ((RelativeLayout.LayoutParams) phone_edit.getLayoutParams()).bottomMargin = MainActivity.getPX(44);

        confirm.getLayoutParams().width = MainActivity.getPX(289);
        confirm.getLayoutParams().height = MainActivity.getPX(90);

        cancel.getLayoutParams().width = MainActivity.getPX(289);
        cancel.getLayoutParams().height = MainActivity.getPX(90);

        // COMPLEX_UNIT_PX makes the getPX results count as raw pixels rather than sp, so text
        // scales the same way as the layout sizes.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(32));
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        name_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        phone_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));

        // Only the title, the name and phone rows and the buttons stay visible; the message field,
        // its label and both images are hidden.
        mAddImage.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);
        msg_edit.setVisibility(View.GONE);
        mMsgImage.setVisibility(View.GONE);
    }

    private void setListener(){
        // Tapping the root view, away from any control that handles clicks itself, closes the soft
        // keyboard.
        view.setOnClickListener(view -> hideKeyboard());

        confirm.setOnClickListener(view -> onConfirm());

        cancel.setOnClickListener(view -> {
            // Only the cancel path posts MusicSegEvent(0); a successful confirm closes the dialog
            // without posting it.
            EventBus.getDefault().post(new MusicSegEvent(0));
            dismiss();
        });


        // The back key is sent through cancel.performClick(), so it posts the same event as the
        // cancel button, and returning true stops the dialog's default back handling.
        Objects.requireNonNull(getDialog()).setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                cancel.performClick();
                return true;
            }
            return false;
        });
    }

    private void onConfirm(){
        String name = String.valueOf(name_edit.getText());
        String phone = String.valueOf(phone_edit.getText());

        // If either field is empty, the dialog stays open with no message. Text made only of
        // spaces is not empty, so it passes this check.
        if("".equals(name) || "".equals(phone) ){
            return;
        }

        SharedPreferences.Editor editor = requireActivity().getSharedPreferences("record", Context.MODE_PRIVATE).edit();
        // apply() writes to disk in the background, and dismiss() runs straight after the writes
        // are queued.
        editor.putString("vote_"+vidx+"name",name).
                putString("vote_"+vidx+"cell",phone).apply();
        dismiss();
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the hidden msg_edit still works here, because every view in the
        // dialog shares one window token.
        imm.hideSoftInputFromWindow(msg_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The form grows from scale 0 to 1 over 300 ms while fading in from alpha 0.5;
     * OvershootInterpolator makes it briefly pass full size before settling.
     */
    private void setAnimation(){
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.f, 1.f) ,
                ObjectAnimator.ofFloat(view, "scaleY", 0.f, 1.f) ,
                ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1.f)
        );
        set.setDuration(300);
        set.setInterpolator(new OvershootInterpolator());
        set.start();
    }

    @Override
    public void dismiss() {
        try {
            // compareAndSet lets only the first call through. Later calls do nothing, even before
            // the animation has finished.
            if (isdismiss.compareAndSet(false, true)) {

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
                        // The dialog is removed only when the exit animation ends.
                        // dismissAllowingStateLoss avoids the exception that a normal dismiss
                        // throws once the activity's state has been saved.
                        VoteUserInfoDialog.super.dismissAllowingStateLoss();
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
}

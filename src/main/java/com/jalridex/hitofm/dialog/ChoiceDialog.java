/*
 * Builds a confirm/cancel dialog whose title, body and button texts come from the constructor,
 * with extra modes that turn it into a hint-only panel, an image-only pop-up or a card with a
 * picture. onCreateView inflates one of two layouts, finds and sizes the views, fills the texts,
 * wires the clicks and plays a pop-in animation. The mode methods reshape those views afterwards,
 * so they work only once the view exists. Each close path calls the overridden dismiss, which
 * plays an exit animation once and then removes the fragment, and an optional OnListener gets
 * init, button and animation-end callbacks.
 */
package com.jalridex.hitofm.dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChoiceDialog extends OlisDialog {

    /**
     * The texts live only in these final fields and are not put into arguments, and the no-arg
     * constructor leaves all four empty.
     */
    private final String strTitle;
    private final String strContent;
    private final String strConfirm;
    private final String strCancel;
    /**
     * Chooses the layout in onCreateView: true inflates headnews_dialog and false inflates
     * choice_dialog, so both layouts must hold every id that getLayout looks up.
     */
    private boolean isHeadNews = false;

    public ChoiceDialog() {super();strTitle = "";strContent = "";strConfirm = "";strCancel = "";}
    public ChoiceDialog(String statement, String details, String yes, String no) {
        super();
        strTitle = statement;
        strContent = details;
        strConfirm = yes;
        strCancel = no;
    }
    public ChoiceDialog(String statement, String details, boolean isHeadNews,String yes, String no) {
        super();
        this.isHeadNews = isHeadNews;
        strTitle = statement;
        strContent = details;
        strConfirm = yes;
        strCancel = no;
    }

    private View view;
    private RelativeLayout layout;
    private ImageView image;
    private View image_close;
    private TextView title;
    private TextView content;
    private TextView hint;
    private View line;
    private Button confirm;
    private Button cancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isHeadNews)
            view = inflater.inflate(R.layout.headnews_dialog, container, false);
        else
            view = inflater.inflate(R.layout.choice_dialog, container, false);
        getLayout();
        setLayout();
        initData();
        setListener();
        // The cancel text doubles as a marker. When it is exactly NewPopAd, the card background
        // turns transparent, only the image and its close icon stay visible, and a tap on the
        // image counts as confirm. This runs after setListener, so a root tap and the close icon
        // still dismiss.
        if ("NewPopAd".equals(strCancel)) {
            layout.setBackgroundColor(0x00FFFFFF);
            title.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            hint.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            image_close.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(v->{
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            });
        }
        setAnimation();
        return view;
    }

    // --- 初始化
    private void getLayout(){
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        image = (ImageView) view.findViewById(R.id.image);
        image_close = view.findViewById(R.id.image_close);
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        hint = (TextView) view.findViewById(R.id.hint);
        line = view.findViewById(R.id.line);
        confirm = (Button) view.findViewById(R.id.confirm);
        cancel = (Button) view.findViewById(R.id.cancel);
    }

    private void setLayout(){
        layout.getLayoutParams().width = MainActivity.getPX(580);
        ((RelativeLayout.LayoutParams) image.getLayoutParams())
                .topMargin = MainActivity.getPX(57);
        image.getLayoutParams().width = MainActivity.getPX(400);
        image.getLayoutParams().height = MainActivity.getPX(400);
        image_close.getLayoutParams().width = image_close.getLayoutParams().height= MainActivity.getPX(60);
        ((RelativeLayout.LayoutParams) image_close.getLayoutParams()).topMargin = MainActivity.getPX(30);
        ((RelativeLayout.LayoutParams) image_close.getLayoutParams()).rightMargin = MainActivity.getPX(30);
        title.setPadding(MainActivity.getPX(10),MainActivity.getPX(57),MainActivity.getPX(10),0);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(34));
        content.setPadding(MainActivity.getPX(10), MainActivity.getPX(19), MainActivity.getPX(10), MainActivity.getPX(57));
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        confirm.getLayoutParams().width = MainActivity.getPX(290);
        confirm.getLayoutParams().height = MainActivity.getPX(90);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        cancel.getLayoutParams().width = MainActivity.getPX(290);
        cancel.getLayoutParams().height = MainActivity.getPX(90);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.getPX(30));
    }



    private void initData(){
        // --- 根據給訂的文字設定對話盒內容，並可於內部自定義元件。
        title.setText(strTitle);
        content.setText(strContent);
        confirm.setText(strConfirm);
        cancel.setText(strCancel);
        // listener.initData runs after the constructor texts are set, so it can overwrite them. It
        // is reached only if setOnListener was called before the view was created.
        if (listener!= null)
            listener.initData();
    }

    private void setListener(){
        // A tap on the root view closes the dialog without calling onCancel, and so does
        // image_close below. Only the two buttons report a choice, each one before dismissing.
        view.setOnClickListener(v->dismiss());
        confirm.setOnClickListener(v->{
            if (listener!= null)
                listener.onConfirm();
            dismiss();
        });
        cancel.setOnClickListener(v->{
            if (listener!= null)
                listener.onCancel();
            dismiss();
        });
        image_close.setOnClickListener(v->dismiss());

        // Back goes through the animated dismiss and is consumed. Other keys are passed on.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    // --- 外部可這呼叫此函式來取代上述較固定的設定。
    public void setHint(String strHint){
        // Turns the dialog into a plain message. Every other element is hidden, the root and
        // button click handlers are removed, and the key listener now consumes Back without
        // dismissing, so neither Back nor a background tap closes it and it has to be dismissed
        // from code.
        hint.setVisibility(View.VISIBLE);

        title.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        confirm.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);

        view.setOnClickListener(null);
        confirm.setOnClickListener(null);
        cancel.setOnClickListener(null);

        hint.setPadding(0, MainActivity.getPX(140), 0, MainActivity.getPX(140));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(40));
        hint.setText(strHint);

        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            return (keyCode == KeyEvent.KEYCODE_BACK);
        });
    }

    public void setHeadNews(LinkedList<String> imgs) {
        // Only the first URL is used, and an empty or null list leaves the dialog untouched.
        if (imgs != null && !imgs.equals("null") && !imgs.isEmpty()) {
            image.setVisibility(View.VISIBLE);
            String url = imgs.getFirst();
            // Any URL that contains .gif anywhere, such as a.gif?v=2, is played as an animated
            // GIF: the card wraps the image and the image is centred at its own size.
            if (url.contains(".gif")){
                layout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                image.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((RelativeLayout.LayoutParams) image.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT,1);
                Glide.with(getActivity()).load(url).asGif().into(image);
            }else {
                // A still picture gets either a full-width centred image for the NewPopAd marker
                // or the standard 580 by 400 box. It is then scaled to fit, with its bounds
                // adjusted to keep its aspect ratio.
                if ("NewPopAd".equals(strCancel)) {
                    layout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ((RelativeLayout.LayoutParams) image.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                }else{
                    layout.getLayoutParams().width = MainActivity.getPX(580);
                    layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    image.getLayoutParams().width = MainActivity.getPX(400);
                    image.getLayoutParams().height = MainActivity.getPX(400);
                }
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setAdjustViewBounds(true);
                Glide.with(getActivity()).load(url).into(image);
            }
            // With a picture above it, the title gets a smaller top padding, 33 instead of the 57
            // set in setLayout.
            title.setPadding(MainActivity.getPX(10),MainActivity.getPX(33),MainActivity.getPX(10),0);
        }
    }

    public void setImageHint(int imgHint){
        // Shows a drawable resource as an 88 by 88 icon in place of the title; this must run after
        // onCreateView.
        title.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);

        image.getLayoutParams().width = MainActivity.getPX(88);
        image.getLayoutParams().height = MainActivity.getPX(88);
        image.setImageResource(imgHint);
    }

    private void setAnimation(){
        AnimatorSet set = new AnimatorSet();
        // Pop-in: the scale grows from 0 to 1 while alpha rises from 0.5, over 300 ms with an
        // overshoot, so the card briefly grows past full size before it settles.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f));
        set.setDuration(300);
        set.setInterpolator(new OvershootInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                // isAdded skips the callback if the fragment was removed while the animation ran,
                // so onAnimEnd never reaches a closed dialog.
                if (isAdded() && listener != null)
                    listener.onAnimEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) { }

            @Override
            public void onAnimationRepeat(Animator animator) { }
        });
        set.start();
    }

    /**
     * Set once and never reset, so the first dismiss call wins and every later call on this
     * instance, whether from Back, a button or code, does nothing.
     */
    private final AtomicBoolean isDismiss = new AtomicBoolean(false);
    @Override
    public void dismiss() {
        try {
            if (isDismiss.compareAndSet(false, true)) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f),
                        ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f),
                        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
                set.setDuration(300);
                // The exit mirrors the entry: scale and alpha both fall to 0 over 300 ms, and the
                // anticipate interpolator first swells the card slightly before it shrinks.
                set.setInterpolator(new AnticipateOvershootInterpolator());
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) { }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (isAdded()) {
                            // The real removal happens here, through the superclass's
                            // dismissAllowingStateLoss, so closing after the activity has saved
                            // its state does not throw. It is skipped when the fragment is no
                            // longer added, and onDismissAnimEnd follows it.
                            ChoiceDialog.super.dismissAllowingStateLoss();
                            if (listener != null)
                                listener.onDismissAnimEnd();
                        }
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
        }catch (Exception e){
            // Any exception from building or starting the animation is printed and swallowed. The
            // flag stays set, so later dismiss calls still do nothing.
            e.printStackTrace();
        }
    }

    // --- 宣告瀏覽時的內部監聽器，可利用其達到介面之間的通訊。
    private OnListener listener;
    /**
     * The listener must be set before the dialog is shown for initData to reach it. The click and
     * animation callbacks read the field only when they fire.
     */
    public void setOnListener(OnListener onListener){
        listener = onListener;
    }
    /**
     * Call order: initData during view creation, onAnimEnd after the pop-in, onConfirm or onCancel
     * on a button tap, and onDismissAnimEnd after the exit animation. The close icon and the root
     * tap skip the button callbacks.
     */
    public interface OnListener{
        void initData();
        void onConfirm();
        void onCancel();
        void onAnimEnd();
        void onDismissAnimEnd();
    }
}

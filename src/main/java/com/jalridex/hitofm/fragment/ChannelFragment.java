/*
 * Shows a map of Taiwan with five round channel buttons placed from design coordinates, pops them
 * in with staggered animations, and on a tap sends the channel index (0 to 4) as a Message to
 * MainActivity.channel_Handler. A static first-entry flag is shared by the static changeChannel,
 * the top bar and back handling. The constructor sets it, and onCreateView restores it from the
 * arguments. On first entry, picking a channel also clears the stored "FirstIn" preference,
 * unmutes the radio service and shows the first-login dialog and the main content, and back offers
 * to leave the app instead of navigating. onCreateView must find the views before layout,
 * listeners and animation use them.
 */
package com.jalridex.hitofm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.Tools.OlisNumber;
import com.jalridex.hitofm.service.Back;

public class ChannelFragment extends OlisFragment {
    /**
     * Static, so one value is shared by every instance and by the static changeChannel; whichever
     * of the constructor or onCreateView wrote last decides it.
     */
    private static boolean isFirstIn;
    /**
     * Filled by getLayout from the inflated view; they stay null until onCreateView has run.
     */
    private ImageView taiwan, channelTaipei, channelTaichung, channelKaohsiung, channelYilan, channelEast;

    /**
     * For the system, which recreates the fragment with the arguments the other constructor set.
     */
    public ChannelFragment() {
    }

    /**
     * Each construction overwrites the shared flag, including for instances that already exist.
     * The flag is also kept in the arguments, so a recreated instance sets it back.
     */
    public ChannelFragment(boolean isFirstIn) {
        ChannelFragment.isFirstIn = isFirstIn;
        Bundle args = new Bundle();
        args.putBoolean("isFirstIn", isFirstIn);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the flag when the system recreates the fragment; an instance with no arguments
        // keeps whatever static value was last written.
        if (getArguments() != null)
            isFirstIn = getArguments().getBoolean("isFirstIn");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.channel_layout, container, false);
        // getLayout must run first, since every later step dereferences the view fields it sets.
        getLayout(view);
        setLayout();
        setListener();
        setTopBar();
        setAnimation();
        return view;
    }

    private void getLayout(View view) {
        taiwan = (ImageView) view.findViewById(R.id.taiwan);
        channelTaipei = (ImageView) view.findViewById(R.id.channelTaipei);
        channelTaichung = (ImageView) view.findViewById(R.id.channelTaichung);
        channelKaohsiung = (ImageView) view.findViewById(R.id.channelKaohsiung);
        channelYilan = (ImageView) view.findViewById(R.id.channelYilan);
        channelEast = (ImageView) view.findViewById(R.id.channelEast);
    }

    private void setLayout() {  //設定各台長寬位置
        // Half the side of each button: each button is 2 × mCircleWidth square, and subtracting
        // mCircleWidth from the margins makes the design coordinate the button's centre. With both
        // scalers at 1:1, Taipei's left margin is 334 − 108 = 226, so it spans 226 to 442 and is
        // centred on 334; its top margin is 266 − 108 − 128 = 30.
        int mCircleWidth = OlisNumber.getRPX(108);

        // The map image is sized from its 640 × 1008 design size through the same getRPX scaling
        // used for the button positions.
        taiwan.getLayoutParams().width = OlisNumber.getRPX(640);
        taiwan.getLayoutParams().height = OlisNumber.getRPX(1008);

        //以設計稿上的位置及大小決定button的位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                MainActivity.getPX(334) - mCircleWidth,
                OlisNumber.getRPX(266) - mCircleWidth - MainActivity.getPX(128),
                0,
                0
        );
        params.width = mCircleWidth * 2;
        params.height = mCircleWidth * 2;
        channelTaipei.setLayoutParams(params);

        // Each button gets its own LayoutParams object, because a view keeps the instance it is
        // given, and reusing one would move the earlier buttons to the later margins.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                MainActivity.getPX(282) - mCircleWidth,
                OlisNumber.getRPX(540) - mCircleWidth - MainActivity.getPX(128),
                0,
                0
        );
        params.width = mCircleWidth * 2;
        params.height = mCircleWidth * 2;
        channelTaichung.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                MainActivity.getPX(238) - mCircleWidth,
                OlisNumber.getRPX(850) - mCircleWidth - MainActivity.getPX(128),
                0,
                0
        );
        params.width = mCircleWidth * 2;
        params.height = mCircleWidth * 2;
        channelKaohsiung.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                MainActivity.getPX(480) - mCircleWidth,
                OlisNumber.getRPX(432) - mCircleWidth - MainActivity.getPX(128),
                0,
                0
        );
        params.width = mCircleWidth * 2;
        params.height = mCircleWidth * 2;
        channelYilan.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                MainActivity.getPX(400) - mCircleWidth,
                OlisNumber.getRPX(720) - mCircleWidth - MainActivity.getPX(128),
                0,
                0
        );
        params.width = mCircleWidth * 2;
        params.height = mCircleWidth * 2;
        channelEast.setLayoutParams(params);
    }

    private void setListener() {
        // Index order is Taipei 0, Taichung 1, Kaohsiung 2, Yilan 3, East 4; channel_Handler
        // interprets the number.
        channelTaipei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChannel(0);
            }
        });
        channelTaichung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChannel(1);
            }
        });
        channelKaohsiung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChannel(2);
            }
        });
        channelYilan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChannel(3);
            }
        });
        channelEast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChannel(4);
            }
        });
    }

    /**
     * Static so it can be called without an instance; the message is sent on every call, and the
     * first-entry steps run only when isFirstIn is true and MainActivity.context is set.
     */
    public static void changeChannel(int what) {  //切換收聽的電台
        if (isFirstIn && MainActivity.context != null) {
            SharedPreferences settings = MainActivity.context.getSharedPreferences("record", Context.MODE_PRIVATE);
            // apply writes the preference in the background; only the stored value changes here,
            // and the static isFirstIn keeps its value.
            settings.edit().putBoolean("FirstIn", false).apply();
            if (MainActivity.mRadioService != null)
                MainActivity.mRadioService.setUnMute(true);

            DialogTools dialog = new DialogTools();
            dialog.showFirstLoginDialog(MainActivity.context);

            MainActivity.show_9Content();
        }

        // The channel index travels in Message.what; no other field is set.
        Message message = new Message();
        message.what = what;
        MainActivity.channel_Handler.sendMessage(message);
    }

    //台北以外的台先縮為0，再依序彈出
    private void setAnimation() {
        // Zero-length 0→0 animators set the four delayed buttons to scale 0 at once, so they stay
        // hidden during their start delays instead of showing at full size before popping in.
        ObjectAnimator.ofFloat(channelTaichung, "scaleX", 0, 0).setDuration(0).start();
        ObjectAnimator.ofFloat(channelTaichung, "scaleY", 0, 0).setDuration(0).start();
        ObjectAnimator.ofFloat(channelKaohsiung, "scaleX", 0, 0).setDuration(0).start();
        ObjectAnimator.ofFloat(channelKaohsiung, "scaleY", 0, 0).setDuration(0).start();
        ObjectAnimator.ofFloat(channelYilan, "scaleX", 0, 0).setDuration(0).start();
        ObjectAnimator.ofFloat(channelYilan, "scaleY", 0, 0).setDuration(0).start();
        ObjectAnimator.ofFloat(channelEast, "scaleX", 0, 0).setDuration(0).start();
        ObjectAnimator.ofFloat(channelEast, "scaleY", 0, 0).setDuration(0).start();

        AnimatorSet set = new AnimatorSet();
        // Taipei starts at once, then Kaohsiung at 100 ms, Taichung at 200, Yilan at 300 and East
        // at 400. The set's 400 ms duration applies to every child, so the last button finishes at
        // 800 ms.
        set.playTogether(
                ObjectAnimator.ofFloat(channelTaipei, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(channelTaipei, "scaleY", 0, 1),
                getAnimation(channelTaichung, "scaleX", 200),
                getAnimation(channelTaichung, "scaleY", 200),
                getAnimation(channelKaohsiung, "scaleX", 100),
                getAnimation(channelKaohsiung, "scaleY", 100),
                getAnimation(channelYilan, "scaleX", 300),
                getAnimation(channelYilan, "scaleY", 300),
                getAnimation(channelEast, "scaleX", 400),
                getAnimation(channelEast, "scaleY", 400)
        );
        set.setDuration(400);
        // A tension of 5 makes each button grow well past full size before settling back to scale
        // 1.
        set.setInterpolator(new OvershootInterpolator(5));
        set.start();
    }

    /**
     * Builds a 0→1 scale on one axis that waits startTime milliseconds; its duration comes from
     * the enclosing set.
     */
    private ObjectAnimator getAnimation(View view, String type, int startTime) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, type, 0, 1);
        oa.setStartDelay(startTime);
        return oa;
    }

    @Override
    public void setTopBar() {
        // On first entry there is no earlier page, so the left button is cleared; otherwise it
        // becomes a back button with a label.
        if (isFirstIn)
            Back.leftToNull();
        else
            Back.leftToBack("返回");
        Back.setTitle(true, "", false, true);
        Back.rightToLocation();

        //GA
        MainActivity.getGATools().sendView( "StationChoose" );
    }

    @Override
    public void onBack() {  //首次進入時詢問是否離開App，否則回上一頁
        if (isFirstIn) {
            DialogTools dialog = new DialogTools();
            dialog.showLeaveDialog(getActivity());
        } else
            MainActivity.goPage(true);
    }

}

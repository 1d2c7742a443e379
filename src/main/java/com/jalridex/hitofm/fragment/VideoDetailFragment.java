/*
 * Shows one video's title and description below the shared YouTube player. The video is the entry
 * at the position argument in the list held by the first fragment in VideoStack. onCreateView
 * finds and sizes the views, then loads the entry. It then sets the top bar, which starts the
 * player with the extracted video key, and flips the page in. onBack hides the player, pops this
 * page off VideoStack at once, and flips it out before removing it. onDestroy then restores the
 * menu ring and posts a VideoBackEvent so the list page can flip back in.
 */
package com.jalridex.hitofm.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.OlisNumber;
import com.jalridex.hitofm.event.VideoBackEvent;
import com.jalridex.hitofm.service.Back;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VideoDetailFragment extends OlisFragment {
    private View view;
    private ScrollView scrollView;
    private RelativeLayout scrollContent;
    private TextView title;
    private View line;
    private TextView content;
    /**
     * Index into the list fragment's mLinkedList; it stays 0 when no arguments were set.
     */
    private int position;
    /**
     * Video ID cut out of u2_url; it stays null when the entry has no u2_url.
     */
    private String u2_key;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_detail_layout, container, false);
        getLayout(view);
        setLayout();
        // initData must run before setTopBar, which passes u2_key to showU2.
        initData();
        setTopBar();
        setAnimation();
        MainActivity.U2Content.bringToFront();
        return view;
    }

    private void getLayout(View view){
        scrollView = view.findViewById(R.id.scrollview);
        scrollContent = view.findViewById(R.id.scrollcontent);
        title = view.findViewById(R.id.title);
        line = view.findViewById(R.id.line);
        content = view.findViewById(R.id.content);

        View bottom = view.findViewById(R.id.bottom);
        bottom.getLayoutParams().height = MainActivity.getPX(200);
    }
    private void setLayout(){
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin leaves room for a 16:9 player as wide as the screen, plus a gap; a width
        // of 1080 gives 1080 * 9 / 16 = 607 by integer division, plus getPX(20).
        params.setMargins(0,OlisNumber.getScreenWidth() * 9 / 16 + MainActivity.getPX(20),0,0);
        params.width = MainActivity.getPX(600);
        scrollView.setLayoutParams(params);
        // Padding
        scrollContent.setPadding(MainActivity.getPX(20),MainActivity.getPX(40),MainActivity.getPX(20),MainActivity.getPX(20));
        // Title
        title.setPadding(0,0,0,MainActivity.getPX(10));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(36));
        // Line
        line.getLayoutParams().height = MainActivity.getPX(2);
        // Content
        content.setPadding(0,MainActivity.getPX(10),0,0);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));

    }
    private void initData(){
        VideoFragment Video = (VideoFragment) MainActivity.VideoStack.getFirst();
        Map<String, String> Video_Info_HashMap = Video.mLinkedList.get(position);
        if (Video_Info_HashMap.containsKey("u2_url")) {
            // Takes the text after the last "watch?v=" (8 characters, hence + 8) up to the first
            // "&", so "...watch?v=abc&t=5" yields "abc". Without the marker, lastIndexOf returns
            // -1 and the cut starts at index 7.
            u2_key = Video_Info_HashMap.get("u2_url").substring(Video_Info_HashMap.get("u2_url").lastIndexOf("watch?v=") + 8).split("&")[0];
            title.setText(Video_Info_HashMap.get("title"));
            content.setText(Video_Info_HashMap.get("content"));
        }
    }

    /**
     * Flips the page in: scale 0.6 to 1 and rotationY -90 to 0 run together over 400 ms, with the
     * overshoot briefly passing the end values.
     */
    private void setAnimation(){
        // -90 >>> 0
        AnimatorSet onCreateAnimator = new AnimatorSet();
        onCreateAnimator.playTogether(
                ObjectAnimator.ofFloat(view,"scaleX", 0.6f, 1f),
                ObjectAnimator.ofFloat(view,"scaleY", 0.6f, 1f),
                ObjectAnimator.ofFloat(view,"rotationY", -90f, 0f));
        onCreateAnimator.setInterpolator(new OvershootInterpolator());
        onCreateAnimator.setDuration(400);
        onCreateAnimator.start();
    }

    @Override
    public void setTopBar(){
        Back.leftToBack("活動影音");
        Back.setTitle(false,"",false,false);
        MainActivity.hideMenu_ring();
        MainActivity.showU2(u2_key,false,20);
        MainActivity.getGATools().sendView("VideoDetail");
    }
    @Override
    public void onBack(){
        MainActivity.hideU2();
        if(view != null) {
            // This detail page is expected on top of VideoStack. It leaves the stack before the
            // animation, so the list's size check sees one entry again, but the fragment itself is
            // removed only when the flip ends.
            final Fragment currentFragment = MainActivity.VideoStack.getLast();
            MainActivity.VideoStack.removeLast();
            // 0 >>> -90
            AnimatorSet onDestroyAnimator = new AnimatorSet();
            onDestroyAnimator.playTogether(
                    ObjectAnimator.ofFloat(view,"scaleX", 0.6f),
                    ObjectAnimator.ofFloat(view,"scaleY", 0.6f),
                    ObjectAnimator.ofFloat(view,"rotationY", -90f));
            onDestroyAnimator.setDuration(400);
            onDestroyAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    MainActivity.removeFragment(currentFragment);
                }
            });
            onDestroyAnimator.start();
        }
    }
    @Override
    public void onDestroy() {
        MainActivity.showMenu_ring();
        // VideoFragment listens for this event to clear its isDetail flag and play its flip-back
        // animation.
        EventBus.getDefault().post(new VideoBackEvent());
        super.onDestroy();
    }

}

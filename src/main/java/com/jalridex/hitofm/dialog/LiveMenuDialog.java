/*
 * Pops up a grid for choosing a live menu over a full-screen dialog; it scales in on open and
 * scales out before it actually closes. newInstance stores the current menu number and the entries
 * in fields, which setLayout hands to the grid adapter. Picking a different entry tells the first
 * RadioFragment on MainActivity.RadioStack to switch. Tapping the background, pressing back and
 * picking any grid entry all go through the animated dismiss, which an AtomicBoolean lets run only
 * once.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.adapter.LiveMenu_GridAdapter;
import com.jalridex.hitofm.fragment.RadioFragment;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LiveMenuDialog extends OlisDialog {

	private View view;
	private LinearLayout layout;
    private TextView title;
	private GridView gridview;

	/**
	 * One-based number of the menu currently shown; grid index liveMenu - 1 is that menu.
	 */
	public int liveMenu;
	public LinkedList<Map<String,String>> liveList;	
	/**
	 * Set on the first dismiss call, so later calls, such as those from the back key's down and up
	 * events, start no second animation.
	 */
	private AtomicBoolean isdismiss = new AtomicBoolean(false);
	
	/**
	 * Assigns both fields directly on the new instance; they have to be set before onCreateView,
	 * which passes them to the adapter.
	 */
	public static LiveMenuDialog newInstance(int liveMenu , LinkedList<Map<String,String>> liveList) {
		LiveMenuDialog frag = new LiveMenuDialog();
		frag.liveMenu = liveMenu;
		frag.liveList = liveList;		
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.live_menu_dialog, container, false);
		getLayout();
		setLayout();
		setListener();
		setAnimation();
		return view;
	}

	private void getLayout() {
		layout = (LinearLayout) view.findViewById(R.id.layout);
		title = (TextView) view.findViewById(R.id.title);
		gridview = (GridView) view.findViewById(R.id.gridview);
	}

	private void setLayout() {
		layout.getLayoutParams().height = MainActivity.getPX(830);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		gridview.setHorizontalSpacing(MainActivity.getPX(5));
		gridview.setAdapter(new LiveMenu_GridAdapter(getActivity() , liveMenu , liveList));
	}
	
	private void setListener() {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(KeyEvent.KEYCODE_BACK == keyCode) {
                    dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> gridView, View v, int index, long l) {
				// 0 ~ n-1

				if(index == liveMenu - 1){
					dismiss();
				}else{
					// The switch is skipped when RadioStack is null or empty; otherwise its first
					// element is cast to RadioFragment.
					if(MainActivity.RadioStack != null && !MainActivity.RadioStack.isEmpty()){
						((RadioFragment)MainActivity.RadioStack.getFirst()).changeLiveMenu(index + 1);
					}
					dismiss();
				}
			}
		});

	}
	
	private void setAnimation(){

		AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.0f ,1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.0f ,1.0f),
                ObjectAnimator.ofFloat(view, "alpha", 0.5f ,1.0f)
        );
        animatorSet.setDuration(300);
        // OvershootInterpolator carries the scale briefly past 1.0 before it settles, which gives
        // the pop-in bounce; alpha starts at 0.5.
        animatorSet.setInterpolator(new OvershootInterpolator());      
        animatorSet.start();        
	}
	
	@Override
	public void dismiss() {
		try{
			// compareAndSet lets exactly one caller start the exit animation, so repeated taps or
			// key events cannot stack animations.
			if(isdismiss.compareAndSet(false, true)){
		        AnimatorSet animatorSet = new AnimatorSet();
		        animatorSet.playTogether(
		                ObjectAnimator.ofFloat(view, "scaleX", 1.0f ,0.0f),
		                ObjectAnimator.ofFloat(view, "scaleY", 1.0f ,0.0f),
		                ObjectAnimator.ofFloat(view, "alpha", 1.0f ,0.0f)
		        );
		        animatorSet.setDuration(300);
		        // AnticipateOvershootInterpolator first swells the view slightly before shrinking
		        // it to zero.
		        animatorSet.setInterpolator(new AnticipateOvershootInterpolator());
		        animatorSet.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
		                // The fragment may no longer be added when the 300 ms animation ends, so
		                // the real dismiss runs only while it is. super is called because this
		                // class's own dismiss would find the flag set and do nothing. The
		                // state-loss variant does not fail if the activity has already saved its
		                // state.
		                if(isAdded()) {
		                    LiveMenuDialog.super.dismissAllowingStateLoss();
		                }					
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						
					}
				});
		        animatorSet.start();
			}			
		}catch(Exception e){
			// Any exception from building or starting the animation is printed and not rethrown.
			e.printStackTrace();
		}			
	}
}

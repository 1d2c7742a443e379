/*
 * Shows a full-screen detail dialog for one DJ, filled from the local SQLite DJ table by the
 * "DJ_idx" argument, and animates it growing out of a screen rectangle and shrinking back into it.
 * onCreateView runs a fixed sequence: it looks up the views, sizes them in pixels through
 * MainActivity.getPX, builds the introduction rows from the database, attaches the close handlers
 * and then starts the entry animation. setAnimation derives startX, startY and scaleStart from
 * rect, and dismiss reuses those same fields to run the animation in reverse. The fragment is only
 * really dismissed once that exit animation ends or is cancelled.
 */
package com.jalridex.hitofm.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalridex.ImageService.ImageTools;
import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.OlisNumber;

import java.util.ArrayList;

public class ProgramListDetail_Dialog extends DialogFragment{
	
	private View 
		view;
	
	private ImageView
		close,
		player_wave,
		dj_icon;
	
	private View
			dj_fb;
	
	private ScrollView
		scroll;
	
	private RelativeLayout
		content_layout;
	
	private Button
		star;
	
	private LinearLayout
		introduction_layout;
	
	/**
	 * Key of the DJ row, read from the arguments in onCreate; when it is null, initData adds
	 * nothing and the introduction stays empty.
	 */
	private String
		DJ_idx;
	
	/**
	 * Must be set before the view is created, because setAnimation reads it in onCreateView. It is
	 * kept in the saved state, so a recreated dialog has it too.
	 */
	public Rect
		rect;
	
	/**
	 * Pixel offset from the dialog's centred final position back to the source rectangle, written
	 * by setAnimation and read again by dismiss.
	 */
	private int 
		startX,startY;
	
	/**
	 * Ratio of the rectangle's width to the icon's 480-unit width, so at this scale the icon is as
	 * wide as the rectangle.
	 */
	private float
		scaleStart;
	
	/**
	 * Converted once when the instance is built: marginLeft indents name and content rows,
	 * marginTop and marginCenter pad title rows, marginBottom is the gap above each separator
	 * line.
	 */
	private final int
		marginLeft = 		MainActivity.getPX(30),
		marginTop = 		MainActivity.getPX(27),
		marginCenter = 		MainActivity.getPX(6),
		marginBottom = 		MainActivity.getPX(27);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
		
		 if (getArguments() != null) {
			 DJ_idx = getArguments().getString("DJ_idx");
		 }
		 if (savedInstanceState != null) {
			 // Restores the rectangle saved in onSaveInstanceState, so setAnimation can still
			 // compute its start values after recreation.
			 rect = savedInstanceState.getParcelable("rect");
		 }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("rect", rect);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.programlist_detail_dialog, container, false);
		// getLayout must come first because every later step uses the fields it fills;
		// setAnimation comes last, so the view is complete before it starts moving.
		getLayout();
		setLayout();
		initData();
		setListener();
		setAnimation();
		MainActivity.getGATools().sendView("DJ");
		return view;
	}
	
	private void getLayout(){
		close = (ImageView)view.findViewById(R.id.close);
		scroll = (ScrollView)view.findViewById(R.id.scroll);
		content_layout = (RelativeLayout)view.findViewById(R.id.content_layout);
		player_wave = (ImageView)view.findViewById(R.id.player_wave);
		dj_icon = (ImageView)view.findViewById(R.id.dj_icon);
		star = (Button)view.findViewById(R.id.star);
		introduction_layout = (LinearLayout)view.findViewById(R.id.introduction_layout);
		dj_fb=view.findViewById(R.id.dj_fb);
	}
	
	private void setLayout(){
		close.setPadding(0, 	MainActivity.getPX(22), MainActivity.getPX(22), 0);
		close.getLayoutParams().width = 	MainActivity.getPX(82);
		close.getLayoutParams().height = 	MainActivity.getPX(82);
		
		content_layout.setPadding(MainActivity.getPX(36), 0, MainActivity.getPX(36), 0);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, MainActivity.getPX(62), 0, 0);        	
		player_wave.setLayoutParams(layoutParams);
		// The wave image is a square as wide as the screen.
		player_wave.getLayoutParams().width = OlisNumber.getScreenWidth();
		player_wave.getLayoutParams().height = OlisNumber.getScreenWidth();
		
		
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, MainActivity.getPX(142), 0, 0);
		// The 142 top margin and 480 size must stay in step with the getPX(142) and getPX(480)
		// used in setAnimation, or the icon will not line up with the rectangle.
		layoutParams.width = MainActivity.getPX(480);
		layoutParams.height = MainActivity.getPX(480);
		dj_icon.setLayoutParams(layoutParams);
		
		((RelativeLayout.LayoutParams)dj_fb.getLayoutParams()).rightMargin=((RelativeLayout.LayoutParams)dj_fb.getLayoutParams()).bottomMargin=MainActivity.getPX(33);
		dj_fb.getLayoutParams().width=dj_fb.getLayoutParams().height=MainActivity.getPX(88);
		
		star.getLayoutParams().width = MainActivity.getPX(106);
		star.getLayoutParams().height = MainActivity.getPX(58);
		star.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
	}
	
	/**
	 * Appends the DJ name as a 35-unit white row, indented by marginLeft like content rows.
	 */
	private void initDJname(String title){
		TextView text = new TextView(getActivity());
		text.setPadding(marginLeft, 	0,  	0, 0);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(35));
		text.setTextColor(Color.WHITE);
		text.setText(title.trim());
		introduction_layout.addView(text);
	}
	
	private void initTitle(Drawable img,String title){
		TextView text = new TextView(getActivity());
		// setCompoundDrawables uses the drawable's existing bounds, which is why initData calls
		// setBounds on img before any title is built.
		text.setCompoundDrawables(img, null, null, null);
		text.setCompoundDrawablePadding(MainActivity.getPX(16));
		text.setPadding(0, 	marginTop,  	0, marginCenter);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		text.setTextColor(Color.WHITE);
		text.setText(title.trim());
		introduction_layout.addView(text);
	}
	
	/**
	 * Appends a 26-unit white body row, trimmed and indented by marginLeft.
	 */
	private void initContent(String content){
		TextView text = new TextView(getActivity());
		text.setPadding(marginLeft, 	0,  	0, 0);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(26));
		text.setTextColor(Color.WHITE);
		text.setText(content.trim());
		introduction_layout.addView(text);
	}
	
	private void addLine(){
		View view = new View(getActivity());
		LinearLayout.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A separator 1 pixel high, filled with white at alpha 0x33 (51 of 255, about 20 %
        // opacity).
        layoutParams.height = 1;
        layoutParams.topMargin = marginBottom;
        view.setLayoutParams(layoutParams);
        view.setPadding(0, 	0, 0, 0);
        view.setBackgroundColor(0x33FFFFFF);
        introduction_layout.addView(view);
	}
	
	private void initData(){
		
		if (DJ_idx != null) {
			SQLiteTool SQL = new SQLiteTool(getActivity(), false);
			ArrayList<String> paper = new ArrayList<String>();
			paper.add(DJ_idx);
			// The column indexes read below follow this select list: 1 name, 2 introduction, 3
			// image_url, 4 fb_fans_link.
			String sql = "select idx,name,introduction,image_url,fb_fans_link from DJ where idx = ?";
			Cursor c = SQL.selectRawQuery(sql, paper);
			
			// Only the first matching row is used.
			if (c.moveToNext()) {
				ImageTools.LoadCircleImage(dj_icon, 0, 0, c.getString(3), OlisNumber.getScreenHeight());
				
				Drawable img =getResources().getDrawable(R.drawable.icon_arrow_r_red);
                // One drawable instance with fixed pixel bounds is shared by every title row.
                img.setBounds(0, 0, 20, 30);

				// each section is separated by a triangle; an empty row marks where the DJ name goes
				String items[] = c.getString(2).split(getString(R.string.triangle));
				for (String item : items) {
					// Example: the section "Show：Morning\r\n\r\nHobby：Music" gives a "Show：" title
					// with content "Morning", then the DJ name for the empty row, then a "Hobby："
					// title with content "Music".
					String rows[] = item.split("\r\n");
					for (String row : rows) {
						if (row.equals("")) {
							initDJname(c.getString(1));
						}else{
							// Only the full-width colon "：" splits a row; rows without it become
							// plain content rows.
							if (row.contains("：")) {
								initTitle(img, row.split("：")[0] + "：");
								// A row ending in the colon splits into one part and gives only a
								// title; in "A：B：C" only "B" becomes content.
								if (row.split("：").length > 1) {
									initContent(row.split("：")[1]);
								}
							}else{
								initContent(row);
							}
						}
					}
					// A separator line follows every section, the last one included.
					addLine();
				}

				String fb=c.getString(4);
				// A null value, an empty value or the literal text "null" all hide the link button
				// instead of attaching a browser intent.
				if(fb!=null&&!"".equals(fb)&&!"null".equals(fb)){
					dj_fb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fb));
							getActivity().startActivity(browserIntent);
						}
					});
				}else{
					dj_fb.setVisibility(View.GONE);
				}
			}
			// The cursor is closed before the helper that produced it.
			c.close();
			SQL.close();
		}
	}
	
	private void setListener(){
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Handling the back key here sends it through the animated dismiss instead of the dialog's
		// default cancel.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			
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
	
	private void setAnimation(){
		// Example with a 1080×1920 screen, getPX as identity and rect (100,300)-(340,540): width
		// is 240 and scaleStart is 240/480 = 0.5.
		int width = rect.right-rect.left;
		scaleStart = width/Float.valueOf(MainActivity.getPX(480));
		// Continuing the example: startX = 100 - 540 + 120 = -320.
		startX=rect.left-(OlisNumber.getScreenWidth()/2)+(width/2);
		// Continuing the example: startY = 300 - 960 + 120 + 142 × 0.5 = -469; the last term
		// shifts by the icon's scaled top margin.
		startY=(int) (rect.top-(OlisNumber.getScreenHeight()/2)+(width/2)+(MainActivity.getPX(142)*scaleStart));
		AnimatorSet set=new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(view, "translationX", startX,0),
				ObjectAnimator.ofFloat(view, "translationY", startY,0),
				ObjectAnimator.ofFloat(view, "scaleX", scaleStart,1),
				ObjectAnimator.ofFloat(view, "scaleY", scaleStart,1),
				ObjectAnimator.ofFloat(view, "alpha", 0.5f,1));
		set.setDuration(500);
		// The overshoot lets the dialog grow slightly past full size before it settles.
		set.setInterpolator(new OvershootInterpolator());
		set.start();
	}

	@Override
	public void dismiss() {
		// Returns the content to the top, the scroll position the startY offset was computed for.
		scroll.smoothScrollTo(0, 0);
		AnimatorSet set=new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(view, "translationX", startX),
				ObjectAnimator.ofFloat(view, "translationY", startY),
				ObjectAnimator.ofFloat(view, "scaleX", scaleStart),
				ObjectAnimator.ofFloat(view, "scaleY", scaleStart),
				ObjectAnimator.ofFloat(view, "alpha", 0));
		set.setDuration(300);
		set.setInterpolator(new AnticipateOvershootInterpolator());
		set.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Calls the superclass dismiss, because calling this class's dismiss would start
				// the exit animation again instead of closing.
				ProgramListDetail_Dialog.super.dismiss();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancelled animation also closes the dialog, so it cannot be left on screen.
				ProgramListDetail_Dialog.super.dismiss();
			}
		});
		set.start();
	}
}

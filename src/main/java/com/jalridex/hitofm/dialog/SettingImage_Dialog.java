/*
 * Shows one image full-screen in a GestureImageView with a close button. The URL comes from the
 * one-argument constructor or, after the system recreates the dialog, from the "imageURL" argument
 * read again in onCreate. onCreateView sizes the close button, loads the image and pops the view
 * in over 300 ms.
 */
package com.jalridex.hitofm.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.polites.android.GestureImageView;

public class SettingImage_Dialog extends OlisDialog{
	
	private String 							
		imageURL;
	
	private View 
		view;
	
	private ImageView
		close;
	
	private GestureImageView
		Gimage;
	
	/**
	 * Used when the system recreates the dialog; the URL comes back from the arguments.
	 */
	public SettingImage_Dialog() {
	}
	
	/**
	 * The URL is also kept in the arguments, so a recreated dialog shows the same image.
	 */
	public SettingImage_Dialog(String image) {
		this.imageURL = image;
		Bundle args = new Bundle();
		args.putString("imageURL", image);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL,  R.style.FullScreenDialog);
		// The argument value replaces the field; with no arguments, imageURL keeps whatever the
		// constructor set, which is null for the no-argument constructor.
		if (getArguments() != null)
			imageURL = getArguments().getString("imageURL");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.setting_image_dialog, container, false);
		getLayout();
		setLayout();
		setListener();
		OlisPopInAnimation(view, 300);
		return view;
	}
	
	private void getLayout(){
		close = (ImageView)view.findViewById(R.id.close);
		Gimage=(GestureImageView)view.findViewById(R.id.Gimage);
	}
	
	private void setLayout(){
		close.setPadding(0, 	MainActivity.getPX(22), MainActivity.getPX(22), 0);
		close.getLayoutParams().width = 	MainActivity.getPX(82);
		close.getLayoutParams().height = 	MainActivity.getPX(82);
		// The image is loaded while the layout is set up, so onCreate must already have set
		// imageURL.
		ImageTools.LoadImage(Gimage, imageURL);
	}
	
	private void setListener(){
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}

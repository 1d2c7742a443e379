package com.jalridex.hitofm.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.R;
import com.polites.android.GestureImageView;

/**
 * One album page showing a single image in a zoomable GestureImageView. The URL is set through the
 * constructor, kept in the arguments for a recreated instance, and loaded each time the view is
 * created.
 */
public class EventsAlbumPage extends Fragment {

	public String image_url;
	private GestureImageView Gimage;
	
	public EventsAlbumPage(){
	}
	
	public EventsAlbumPage(String image_url){
		this.image_url = image_url;
		Bundle args = new Bundle();
		args.putString("image_url", image_url);
		setArguments(args);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null)
			image_url = getArguments().getString("image_url");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.events_album_page, container, false);
		getLayout(view);
		setLayout();
		return view;
	}
	
	private void getLayout(View view){
		Gimage = (GestureImageView)view.findViewById(R.id.Gimage);
	}
	
	private void setLayout(){
		ImageTools.LoadImage(Gimage, 0, 0, image_url);
	}
}

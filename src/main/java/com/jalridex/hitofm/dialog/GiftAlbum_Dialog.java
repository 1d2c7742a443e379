/*
 * Shows a single gift image full screen with a title, a download button and a share button, where
 * item holds the gift's fields under string keys. isGetMode travels in the arguments, while item
 * is copied into the saved state in onSaveInstanceState and read back in onCreate. onCreateView
 * finds, sizes and wires the views, then initData fills them from item. initData decides whether
 * the image and the download button appear and which image key is loaded.
 */
package com.jalridex.hitofm.dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.Tools.FBTools;
import com.jalridex.hitofm.Tools.OlisNumber;
import com.polites.android.GestureImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen view of one gift. item must be assigned before the view is created, because initData
 * and the click handlers read it without a null check; it is kept in the saved state. isGetMode
 * picks which image key is shown and shared.
 */
public class GiftAlbum_Dialog extends OlisDialog {

	/**
	 * Keys read here are title, content, image_name and coupon_name; a missing key reads as null.
	 */
	public Map<String,String> item;

	private final int    GetMode = 0;
    private final int 	 TakeMode = 1;
    private final int	 CDMode = 2;
    private final int    SubmitMode = 3;
    private final int	 EmptyMode = 4;
    private final int	 ContactMode = 5;

    private ImageView close , download , facebook , mask;
    private GestureImageView Gimage;
    private View line;
    private RelativeLayout Info_layout;
    /**
     * True selects coupon_name for the image that is shown and shared; false selects image_name.
     */
    private boolean isGetMode;

    private View view;
    private TextView  title;

    /**
     * Used when the system recreates the dialog; the mode comes back from the arguments and item
     * from the saved state.
     */
    public GiftAlbum_Dialog()
    {
    }

    public GiftAlbum_Dialog(boolean isGetMode)
    {
        this.isGetMode = isGetMode;
        Bundle args = new Bundle();
        args.putBoolean("isGetMode", isGetMode);
        setArguments(args);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
		if (getArguments() != null)
			isGetMode = getArguments().getBoolean("isGetMode");
		// On first creation there is no saved state, so item keeps whatever the caller assigned.
		if (savedInstanceState != null)
			item = (Map<String, String>) savedInstanceState.getSerializable("item");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A HashMap copy is stored because the field's declared type, Map, is not itself
		// Serializable; onCreate casts it back.
		outState.putSerializable("item", new HashMap<>(item));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gift_album_dialog, container, false);
		getLayout();
		setLayout();
		setListener();
        // initData runs after getLayout because it sets text, visibility and images on the fields
        // that getLayout fills.
        initData();
        OlisPopInAnimation(view , 300);

		return view;
	}

	private void getLayout() {
		close = (ImageView) view.findViewById(R.id.close);
		Gimage = (GestureImageView) view.findViewById(R.id.Gimage);
		title = (TextView) view.findViewById(R.id.title);
		mask = (ImageView) view.findViewById(R.id.mask);
		line = view.findViewById(R.id.line);
		Info_layout = (RelativeLayout)view.findViewById(R.id.Info_layout);

		download = (ImageView) view.findViewById(R.id.download);
		facebook = (ImageView) view.findViewById(R.id.facebook);
	}

	private void setLayout() {

		//close
		close.setPadding(0, MainActivity.getPX(22),MainActivity.getPX(22), 0);
		close.getLayoutParams().width = MainActivity.getPX(82);
		close.getLayoutParams().height = MainActivity.getPX(82);

		//Info_layout, aligned to bottom
        RelativeLayout.LayoutParams lpInfo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpInfo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE);
        // Info_layout is pinned to the parent's bottom with getPX(22) side and bottom margins and
        // a getPX(12) top margin.
        lpInfo.setMargins(MainActivity.getPX(22) , MainActivity.getPX(12) , MainActivity.getPX(22), MainActivity.getPX(22));
        Info_layout.setLayoutParams(lpInfo);

		//download & facebook
        RelativeLayout.LayoutParams lpDownload = (RelativeLayout.LayoutParams) download.getLayoutParams();
        lpDownload.rightMargin = MainActivity.getPX(22);
		download.getLayoutParams().width = MainActivity.getPX(60);
		download.getLayoutParams().height = MainActivity.getPX(60);
        facebook.getLayoutParams().width = MainActivity.getPX(60);
        facebook.getLayoutParams().height = MainActivity.getPX(60);

		//mask & line & title
		mask.getLayoutParams().width = OlisNumber.getScreenWidth();
		mask.getLayoutParams().height = MainActivity.getPX(270);
		line.getLayoutParams().width = MainActivity.getPX(580);
		line.getLayoutParams().height = MainActivity.getPX(2);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
		title.setPadding(MainActivity.getPX(22),0, 0, MainActivity.getPX(16));
	}



	private void setListener() {

		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Always downloads coupon_name, whatever the mode.
				MainActivity.DownLoadImageToSDCard(getActivity() , item.get("coupon_name"));
			}
		});

		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(new DialogTools().checkNoInternetDialog(getActivity())){
                    //分享 / 兌換獎勵
                    if(isGetMode)
                    {
                        // The shared image follows the same key that initData loads for this mode:
                        // coupon_name in get mode, image_name otherwise.
                        new FBTools().PostMessage(getActivity(), item.get("title"), null, item.get("content"),
                                getActivity().getString(R.string.ShareLink), item.get("coupon_name"));
                    }
                    else
                    {
                        new FBTools().PostMessage(getActivity(), item.get("title"), null, item.get("content"),
                                getActivity().getString(R.string.ShareLink), item.get("image_name"));
                    }
                }
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

    private void initData() {
        title.setText(item.get("title"));

        if(isGetMode)
        {
            // In get mode the presence of image_name gates the image, but coupon_name is what gets
            // loaded. If image_name is null, the image and the download button keep whatever
            // visibility the layout gives them.
            if(item.get("image_name") != null)
            {
                download.setVisibility(View.VISIBLE);
                Gimage.setVisibility(View.VISIBLE);
                ImageTools.LoadImage(Gimage , 0 , 0 , item.get("coupon_name"));
            }
        }
        else
        {
            // Outside get mode this method never makes the download button visible.
            if(item.get("image_name") != null)
            {
                Gimage.setVisibility(View.VISIBLE);
                ImageTools.LoadImage(Gimage , 0 , 0 , item.get("image_name"));
            }
        }
    }
}

/*
 * Shows a list of image names as a swipeable full-screen album that opens on a chosen page. The
 * constructor stores the list, the start page and the share texts both in fields and in the
 * arguments. onCreate reads them back from the arguments, so a recreated dialog gets the same
 * data. onCreateView finds, sizes and wires the views. The download and share handlers look up the
 * image for the pager's current page in the same list the adapter was built from.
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

import androidx.viewpager.widget.ViewPager;

import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.Tools.FBTools;
import com.jalridex.hitofm.Tools.OlisNumber;
import com.jalridex.hitofm.adapter.EventsAlbum_PageAdapter;

import java.util.LinkedList;

/**
 * Full-screen pager over an event's images, with close, download and share buttons. The image
 * list, start page and share texts come from the constructor, which keeps them in the arguments.
 */
public class EventsAlbum_Dialog extends OlisDialog {

    /**
     * Image names; the pager adapter and both button handlers index into this one list.
     */
    private LinkedList<String>  ImageList;
    private ViewPager album_viewpager;
    private ImageView   close , download , share , mask;
    private View line;
    private TextView    title;
    /**
     * When the four-argument constructor was used, onCreate replaces these from the arguments, so
     * assigning them before the dialog is created has no effect on the share text.
     */
    public String       strTitle , strContent;

    /**
     * Page shown first; it is read only once, in setLayout.
     */
    private int position;

    /**
     * Used when the system recreates the dialog; the list, page and texts come back from the
     * arguments.
     */
    public EventsAlbum_Dialog()
    {
    }

    /**
     * position is the page shown first and must be a valid index into list. The same list feeds
     * the adapter, so a pager index always equals a list index. All four are also kept in the
     * arguments.
     */
    public EventsAlbum_Dialog(LinkedList<String> list , int position , String strTitle , String strContent)
    {
        this.ImageList = list;
        this.position = position;
        this.strTitle = strTitle;
        this.strContent = strContent;
        Bundle args = new Bundle();
        args.putSerializable("ImageList", list);
        args.putInt("position", position);
        args.putString("strTitle", strTitle);
        args.putString("strContent", strContent);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the arguments are the only source, since the no-argument constructor
        // leaves every field unset.
        if (getArguments() != null) {
            ImageList = (LinkedList<String>) getArguments().getSerializable("ImageList");
            position = getArguments().getInt("position");
            strTitle = getArguments().getString("strTitle");
            strContent = getArguments().getString("strContent");
        }
        // setStyle has to run before the dialog object is built, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.events_album_dialog, container, false);
        // The order matters: setLayout and setListener use the view fields that getLayout fills.
        getLayout(view);
        setLayout();
        setListener();
        OlisPopInAnimation(view , 300);

        return view;
    }

    private void getLayout(View view) {
        close = (ImageView) view.findViewById(R.id.close);
        album_viewpager = (ViewPager) view.findViewById(R.id.album_viewpager);
        title = (TextView) view.findViewById(R.id.title);
        mask = (ImageView) view.findViewById(R.id.mask);
        line = view.findViewById(R.id.line);
        download = (ImageView) view.findViewById(R.id.download);
        share = (ImageView) view.findViewById(R.id.share);
    }

    private void setLayout() {
        // The adapter gets the child fragment manager, so whatever it manages belongs to this
        // dialog rather than to the activity.
        album_viewpager.setAdapter(new EventsAlbum_PageAdapter(getChildFragmentManager() , ImageList));
        // This has to follow setAdapter, because ViewPager returns early from setCurrentItem while
        // it has no adapter or no pages. With a five-image list and position 3, the dialog opens
        // on the fourth image.
        album_viewpager.setCurrentItem(position);

        //close
        close.setPadding(0, MainActivity.getPX(22),MainActivity.getPX(22), 0);
        close.getLayoutParams().width = MainActivity.getPX(82);
        close.getLayoutParams().height = MainActivity.getPX(82);

        //share, bottom right corner
        RelativeLayout.LayoutParams lpShare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpShare.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
        lpShare.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE);
        lpShare.setMargins(0,0,MainActivity.getPX(22), MainActivity.getPX(22));
        lpShare.width = MainActivity.getPX(60);
        lpShare.height = MainActivity.getPX(60);
        share.setLayoutParams(lpShare);

        //download, left of share
        RelativeLayout.LayoutParams lpDownload = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpDownload.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE);
        // LEFT_OF refers to R.id.share, so share must sit in the same RelativeLayout for download
        // to land beside it. Both buttons are pinned to the bottom with a right margin of
        // getPX(22).
        lpDownload.addRule(RelativeLayout.LEFT_OF , R.id.share);
        lpDownload.setMargins(0 , MainActivity.getPX(12) , MainActivity.getPX(22), MainActivity.getPX(22));
        lpDownload.width = MainActivity.getPX(60);
        lpDownload.height = MainActivity.getPX(60);
        download.setLayoutParams(lpDownload);

        //mask & line & title
        mask.getLayoutParams().width = OlisNumber.getScreenWidth();
        mask.getLayoutParams().height = MainActivity.getPX(270);
        line.getLayoutParams().width = MainActivity.getPX(580);
        line.getLayoutParams().height = MainActivity.getPX(2);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        title.setPadding(MainActivity.getPX(22),0, 0, MainActivity.getPX(16));
    }

    private void setListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentItem works as a list index because the adapter was built from
                // ImageList; with page 2 showing, the third name is downloaded.
                String Image = ImageList.get(album_viewpager.getCurrentItem());
                MainActivity.DownLoadImageToSDCard(getActivity() , Image);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting goes ahead only when checkNoInternetDialog returns true; otherwise
                // nothing is shared.
                if(new DialogTools().checkNoInternetDialog(getActivity())) {
                    String Image = ImageList.get(album_viewpager.getCurrentItem());
                    // Shares the current image name together with the title and content given at
                    // construction and the app's ShareLink string; the null argument is passed on
                    // as is.
                    new FBTools().PostMessage(getActivity(), strTitle, null, strContent, getActivity().getString(R.string.ShareLink), Image);
                }
            }
        });
    }
}

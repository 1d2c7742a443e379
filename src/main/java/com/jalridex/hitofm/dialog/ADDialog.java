/*
 * Shows a remote image full screen as a dialog. The image URL is loaded into an ImageView; a tap
 * on the image opens the link through an ACTION_VIEW intent and closes the dialog, while the close
 * icon only closes it. Both strings are also stored in the arguments bundle, so onCreate can
 * restore them when the system rebuilds the dialog with the empty constructor.
 */
package com.jalridex.hitofm.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalridex.ImageService.ImageTools;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;

public class ADDialog extends OlisDialog {
    private ImageView close;
    private ImageView image;
    private String image_url;
    private String link;

    /**
     * Used when the system recreates the dialog; the image and link come back from the arguments.
     */
    public ADDialog(){
    }

    /**
     * The fields are set here and set again in onCreate from the same arguments, so a fresh
     * instance and a recreated one end up with the same values.
     */
    public ADDialog(String img, String url){
        this.image_url = img;
        this.link = url;
        Bundle args = new Bundle();
        args.putString("image_url", img);
        args.putString("link", url);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
        if (getArguments() != null) {
            image_url = getArguments().getString("image_url");
            link = getArguments().getString("link");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up first, because the sizing, the image load and the click
        // handlers that follow all use close and image.
        View view = inflater.inflate(R.layout.ad_dialog, container, false);
        getLayout(view);
        setLayout();
        initData();
        setListener();
        OlisPopInAnimation(view, 300);
        return view;
    }

    // --- 初始化
    private void getLayout(View view){
        close = (ImageView)view.findViewById(R.id.close);
        image = (ImageView)view.findViewById(R.id.image);
    }

    private void setLayout(){
        close.setPadding(0,MainActivity.getPX(22),MainActivity.getPX(22),0);
        close.getLayoutParams().width = MainActivity.getPX(82);
        close.getLayoutParams().height = MainActivity.getPX(82);
    }

    private void initData(){
        ImageTools.LoadImage(image, 0,0,image_url);
    }

    private void setListener(){
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The link goes straight to Uri.parse. dismiss runs only after startActivity
                // returns, so the dialog closes once the viewer has been launched.
                intent.setData(Uri.parse(link));
                getActivity().startActivity(intent);
                dismiss();
            }
        });
    }
}

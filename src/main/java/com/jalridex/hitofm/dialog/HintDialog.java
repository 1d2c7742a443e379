/*
 * Shows a centered message box with a title, content text and a confirm button, or an image when
 * no text is given. The strings travel in the arguments and are read back in onCreate.
 * onCreateView sizes the views before initData, so initData's padding and visibility changes win.
 * Tapping the confirm button, tapping the root view or pressing back dismisses it.
 */
package com.jalridex.hitofm.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;

public class HintDialog extends OlisDialog {

	private View view;
    private RelativeLayout layout;
    private TextView title , content;
    private ImageView image;
    private Button confirm;
    private String strTitle , strContent;

	/**
	 * Used on system recreation; onCreate then fills the strings from the arguments.
	 */
	public HintDialog() {}

	/**
	 * Both strings are also kept in the arguments, so a recreated dialog shows the same text.
	 */
	public HintDialog(String strTitle, String strContent) {
		this.strTitle = strTitle;
		this.strContent = strContent;
		Bundle args = new Bundle();
		args.putString("strTitle", strTitle);
		args.putString("strContent", strContent);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL , R.style.FullScreenDialog);
		if (getArguments() != null) {
			strTitle = getArguments().getString("strTitle");
			strContent = getArguments().getString("strContent");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hint_dialog, container, false);
		getLayout();
		setLayout();
        // Runs after setLayout so that the padding set for empty content replaces the default
        // padding.
        initData();
		setListener();
        OlisPopInAnimation(view , 300);

		return view;
	}

	private void getLayout() {
        layout = (RelativeLayout) view.findViewById(R.id.layout);
		title = (TextView) view.findViewById(R.id.title);
		content = (TextView) view.findViewById(R.id.content);
        image = (ImageView) view.findViewById(R.id.image);
		confirm = (Button) view.findViewById(R.id.confirm);
	}

	private void setLayout() {
        layout.getLayoutParams().width = MainActivity.getPX(580);
        title.setPadding(MainActivity.getPX(10) , MainActivity.getPX(57),  MainActivity.getPX(10), 0);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(34));

        content.setPadding(MainActivity.getPX(10) , MainActivity.getPX(19),  MainActivity.getPX(10), MainActivity.getPX(57));
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));

        confirm.getLayoutParams().height = MainActivity.getPX(90);
		confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
	}

	private void setListener() {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// For the back key the listener dismisses and returns true, which consumes the key; every
		// other key returns false and gets default handling.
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
	}

    private void initData() {
        // Text mode is chosen when either string is set; the image is shown only when both are
        // null.
        if(strTitle != null || strContent != null)
        {
            title.setText(strTitle);
            content.setText(strContent);
            // With empty content the content view is removed, and the title takes content's bottom
            // padding of getPX(57), so the box keeps the same space below the text.
            if(strContent.equals(""))
            {
                title.setPadding(MainActivity.getPX(10) , MainActivity.getPX(57),  MainActivity.getPX(10), MainActivity.getPX(57));
                content.setVisibility(View.GONE);
            }
        }
        else
        {
            // no text given: show the image instead of the title
            title.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            // Image mode uses fixed sizes: the box height is getPX(392), and the image is
            // getPX(520) wide by getPX(300) high.
            layout.getLayoutParams().height = MainActivity.getPX(392);
            content.getLayoutParams().height = MainActivity.getPX(300);
            image.getLayoutParams().width = MainActivity.getPX(520);
            image.getLayoutParams().height = MainActivity.getPX(300);
        }
    }
}

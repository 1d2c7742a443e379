/*
 * Shows the page at weburl in a full-screen WebView with JavaScript and zoom turned on. A progress
 * bar tracks loading and is hidden once loading reaches 99. The close button and the back key both
 * call dismissAllowingStateLoss directly, with no exit animation. onDestroy releases the WebView
 * and, in the listen mode, sends MUSIC_OFF to match the MUSIC_ON sent in onCreate.
 */
package com.jalridex.hitofm.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;

/**
 * Full-screen WebView for a URL. newListen and newInfo differ only in whether StatusHandler is
 * sent MUSIC_ON and MUSIC_OFF on create and destroy.
 */
public class WebView_Dialog extends OlisDialog {
    /**
     * Set by both factories and then overwritten in onCreate from the arguments, which are the
     * lasting copy.
     */
    private boolean isInfo = false;
    private String weburl;
    /**Layout**/
    private View view;
    private ImageView  close;
    private ProgressBar progress;
    private WebView webview;

    /**
     * Read only in setLayout while the view is being created, so it must be set before the dialog
     * is shown. It is not saved in the arguments, so a recreated dialog falls back to a
     * transparent background.
     */
    public boolean isWhiteBack = false;


    public static WebView_Dialog newListen(String weburl){
        WebView_Dialog dialog = new WebView_Dialog();
        dialog.isInfo = false;
        dialog.weburl = weburl;
        // Kept in the arguments too, which onCreate reads back, so a recreated dialog loads the
        // same page in the same mode.
        Bundle args = new Bundle();
        args.putBoolean("isInfo", false);
        args.putString("weburl", weburl);
        dialog.setArguments(args);
        return dialog;
    }

    public static WebView_Dialog newInfo(String weburl){
        WebView_Dialog dialog = new WebView_Dialog();
        dialog.isInfo = true;
        dialog.weburl = weburl;
        Bundle args = new Bundle();
        args.putBoolean("isInfo", true);
        args.putString("weburl", weburl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
        if(getArguments() != null){
            // getBoolean returns false when the key is missing, so a dialog with no "isInfo"
            // argument behaves like one made by newListen.
            isInfo = getArguments().getBoolean("isInfo");
            weburl = getArguments().getString("weburl");
        }
        // Paired with MUSIC_OFF in onDestroy(). Info dialogs send neither.
        if(!isInfo){
            Message message = new Message();
            message.what = MainActivity.MUSIC_ON;
            MainActivity.StatusHandler.sendMessage(message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.webview_dialog, container, false);
        // getLayout has to run first, because setLayout, initData and setListener all use the
        // views it finds.
        getLayout();
        setLayout();
        initData();
        setListener();
        OlisPopInAnimation(view,300);
        return view;
    }

    private void getLayout(){
        close = view.findViewById(R.id.close);
        progress = view.findViewById(R.id.progress);
        webview = view.findViewById(R.id.webview);
    }

    private void setLayout(){
        close.setPadding(0,MainActivity.getPX(22),MainActivity.getPX(22),0);
        close.getLayoutParams().width = MainActivity.getPX(82);
        close.getLayoutParams().height = MainActivity.getPX(82);

        if(isWhiteBack){
            webview.setBackgroundColor(Color.WHITE);
        }else{
            webview.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void initData(){
        final WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true); //顯示縮放按鈕

        // A plain WebViewClient keeps links that the user follows inside this WebView, instead of
        // passing them to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                progress.setProgress(newProgress);
                // Progress runs from 0 to 100. The bar is hidden at 99 or above and never shown
                // again, even if the page navigates somewhere else.
                if (newProgress >= 99) {
                    progress.setVisibility(View.INVISIBLE);
                }
            }
        });
        Log.e("ddd","weburl "+weburl);
        webview.loadUrl(weburl);
    }

    private void setListener(){
        // Unlike the other dialogs here, closing is immediate: dismissAllowingStateLoss is called
        // with no exit animation.
        close.setOnClickListener(view ->  dismissAllowingStateLoss());

        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissAllowingStateLoss();
                return true;
            }else{
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onCreateView never ran, so no WebView was created.
        if (webview != null)
            webview.destroy();
        if(!isInfo){
            Message message = new Message();
            message.what = MainActivity.MUSIC_OFF;
            MainActivity.StatusHandler.sendMessage(message);
        }
        super.onDestroy();
    }
}

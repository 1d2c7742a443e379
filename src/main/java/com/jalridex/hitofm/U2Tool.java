/*
 * Helpers for playing a YouTube video inside a WebView: extracting the video ID from a URL,
 * building an HTML page that embeds the iframe player, and driving it. playU2InWebView loads that
 * page under a base origin that is also put into the embed URL; when the page finishes loading it
 * calls the page's playVideo function, and playVideo and stopVideo reach the page's player through
 * javascript: URLs.
 */
package com.jalridex.hitofm;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class U2Tool {


    /** 從網址的 v= 參數得到videoID */
    public static String getU2IDFromURL(String sourceURL){

        // Takes everything after the first "v=" and cuts at the next "&": for
        // "watch?v=abc123&t=10" this gives "abc123&t=10", then "abc123".
        String VideoID = sourceURL.substring(sourceURL.indexOf("v=")+2);
        VideoID = ((VideoID.indexOf("&")>0)?VideoID.substring(0,VideoID.indexOf("&")):VideoID);

        return VideoID;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void playU2InWebView(final WebView mWebView, String VideoID){


        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the iframe API script and for the javascript: calls made by
        // playVideo and stopVideo.
        webSettings.setJavaScriptEnabled(true);//開啟javaScript支援
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setMediaPlaybackRequiresUserGesture(false); // 自動播放

        // webView 透明化
        mWebView.setBackgroundColor(0);

        mWebView.setWebChromeClient(new WebChromeClient());


        final String origin = "https://www.fm-station.example/";

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // playVideo() lives in the page, so it is called only after the page has finished
                // loading; a player not ready by then starts in onPlayerReady instead.
                playVideo(mWebView);
            }
        });
        // The base URL equals origin, so the page's origin matches the origin parameter written
        // into the embed URL; the page is loaded as UTF-8 HTML.
        mWebView.loadDataWithBaseURL(origin, getYoutubeIframe(VideoID, origin), "text/html", "UTF-8","");

    }

    public static String getYoutubeIframe(String VideoID, String origin){


        // 嵌入的播放器網址需帶入 origin 參數

        String head = "<html style='height: 100%'><head><meta name='viewport' content='width=device-width; user-scalable=no; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0; target-densityDpi=device-dpi;' />";
        head +="</head>";

        String body = "<body style='margin: 0px; padding: 0px; height: 100%'>";
        body +="<script type='text/javascript' src='https://www.youtube.com/iframe_api'></script>";
        body += "<script type='text/javascript'>";
        body += "var player;";
        body += "function onYouTubeIframeAPIReady() {";
        // 'olis' must match the iframe id below; YT.Player attaches to that existing iframe rather
        // than creating a new one.
        body += "player = new YT.Player('olis', {events:{'onReady' : onPlayerReady, 'onStateChange' : onPlayerStateChange, 'onError' : onPlayerError}});";
        body += "}";
        body += "function onPlayerReady(event) {";
        body +=  "event.target.playVideo();";
        body += "}";
        body += "function onPlayerStateChange(event) {";
        body += "}";
        body += "function onPlayerError() {";
        body += "}";
        body += "function playVideo() {";
        body +=  "player.playVideo();";
        body += "}";
        body += "function stopVideo() {";
        body +=  "player.stopVideo();";
        body += "}";
        body += "</script>";
        // VideoID is concatenated directly into the embed path, unescaped, and origin is appended
        // as the last query parameter.
        body += "<iframe " +
                "type='text/html' " +
                "id='olis' " +
                "width='100%' height='100%' " +
                "src='https://www.youtube.com/embed/"+VideoID+"?rel=0&enablejsapi=1&controls=1&showinfo=0&origin="+origin+"' " +

                // enablejsapi=1	讓javascript指令能被使用
                // rel=0 	    控制器上關聯影片 (Related Videos) 的功能，設定 0 會關閉


                "frameborder='0' " +
                "allowfullscreen=true" +
                "></iframe>";

        body += "</body>";
        return head + body + "</html>";
    }

    public static void playVideo(WebView mWebView){
        // Calls the page's playVideo, which needs the page's player variable already set by
        // onYouTubeIframeAPIReady.
        mWebView.loadUrl("javascript:playVideo()");
    }

    public static void stopVideo(WebView mWebView){
        // Same mechanism as playVideo, calling the page's stopVideo.
        mWebView.loadUrl("javascript:stopVideo()");
    }



}

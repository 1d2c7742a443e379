package com.jalridex.hitofm.event;

/**
 * Event object carrying one url string given at construction.
 */
public class _9DJImageEvent {
    public String url;

    public _9DJImageEvent(String url) {
        this.url = url;
    }
}

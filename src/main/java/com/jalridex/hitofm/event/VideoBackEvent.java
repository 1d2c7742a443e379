package com.jalridex.hitofm.event;

/**
 * Field-less event object whose type alone is the signal.
 */
public class VideoBackEvent {
    public VideoBackEvent() { }
}

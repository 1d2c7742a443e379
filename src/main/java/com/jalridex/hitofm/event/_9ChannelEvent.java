package com.jalridex.hitofm.event;

/**
 * Event object carrying one channel string, set once at construction.
 */
public class _9ChannelEvent {
    public String channel;

    public _9ChannelEvent(String channel) {
        this.channel = channel;
    }
}

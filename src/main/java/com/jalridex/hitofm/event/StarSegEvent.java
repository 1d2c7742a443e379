package com.jalridex.hitofm.event;

/**
 * Event object carrying one public int position from its constructor.
 */
public class StarSegEvent {
    public int position;

    public StarSegEvent(int position) {
        this.position = position;
    }
}

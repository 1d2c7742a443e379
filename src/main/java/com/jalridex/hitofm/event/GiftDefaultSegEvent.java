/*
 * Event object carrying a single int position chosen by the sender.
 */
package com.jalridex.hitofm.event;

public class GiftDefaultSegEvent {
    public int position;

    public GiftDefaultSegEvent(int position) {
        this.position = position;
    }
}

/*
 * Event object holding one int position, fixed when it is constructed.
 */
package com.jalridex.hitofm.event;

public class GiftBackEvent {
    public int position;

    public GiftBackEvent(int position) {
        this.position = position;
    }
}

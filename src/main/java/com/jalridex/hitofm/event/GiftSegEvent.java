/*
 * Event object with one public int position set at construction.
 */
package com.jalridex.hitofm.event;

public class GiftSegEvent {
    public int position;

    public GiftSegEvent(int position) {
        this.position = position;
    }
}

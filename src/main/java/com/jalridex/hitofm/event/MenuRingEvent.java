/*
 * Event object holding an int position, given by its constructor.
 */
package com.jalridex.hitofm.event;

public class MenuRingEvent {
    public int position;

    public MenuRingEvent(int position) {
        this.position = position;
    }
}

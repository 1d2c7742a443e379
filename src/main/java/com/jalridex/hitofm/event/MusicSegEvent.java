/*
 * Event object with a single int position passed in on creation.
 */
package com.jalridex.hitofm.event;

public class MusicSegEvent {
    public int position;

    public MusicSegEvent(int position) {
        this.position = position;
    }
}

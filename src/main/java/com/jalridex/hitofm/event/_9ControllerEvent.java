package com.jalridex.hitofm.event;

/**
 * Event object holding one boolean isPlay flag passed to its constructor.
 */
public class _9ControllerEvent {
    public boolean isPlay;

    public _9ControllerEvent(boolean isPlay) {
        this.isPlay = isPlay;
    }
}

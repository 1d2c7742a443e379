package com.jalridex.hitofm.event;

/**
 * Event object with no fields; its class is the whole message.
 */
public class _9ControllerClickEvent {
    public _9ControllerClickEvent() { }
}

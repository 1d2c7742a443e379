/*
 * Empty event object; its type alone carries the message, no fields.
 */
package com.jalridex.hitofm.event;

public class EventBackEvent {
    public EventBackEvent() { }
}

/*
 * Data-free event object; only its class identifies what happened.
 */
package com.jalridex.hitofm.event;

public class RadioBackEvent {
    public RadioBackEvent() { }
}

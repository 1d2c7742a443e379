/*
 * Event object without fields; receivers react to its type only.
 */
package com.jalridex.hitofm.event;

public class StarBackEvent {
    public StarBackEvent() { }
}

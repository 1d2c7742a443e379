package com.jalridex.hitofm.event;

/**
 * Empty event object; it holds no data beyond its type.
 */
public class VoteEvent {
    public VoteEvent() { }
}

package com.jalridex.hitofm.event;

/**
 * Event object holding one int page value from its constructor.
 */
public class _9Event {
    public int page;

    public _9Event(int page) {
        this.page = page;
    }
}

package com.jalridex.hitofm.event;

/**
 * Event object carrying a program name and a program time as two strings, both set at
 * construction.
 */
public class _9ProgramEvent {
    public String programName;
    public String programTime;

    public _9ProgramEvent(String programName, String programTime) {
        this.programName = programName;
        this.programTime = programTime;
    }
}

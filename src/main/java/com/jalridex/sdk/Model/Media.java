package com.jalridex.sdk.Model;

/**
 * One playable stream of radio/basic_data's media list, read with Gson.
 */
public class Media {
    public String id;

    /**
     * The stream URL.
     */
    public String source;
}

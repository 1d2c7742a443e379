package com.jalridex.hitofm.Model;

/**
 * A key/value pair of User/GetInfo's city list, read with Gson.
 */
public class City {
    public String key;

    public String value;
}

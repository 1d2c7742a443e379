/*
 * Converts between Date and text in one shared pattern with a numeric zone offset, such as +0800.
 * The "now" helpers get the current time by formatting it and parsing it back.
 */
package com.jalridex.sdk.Tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTool {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");


    public static String dateToString(Date date) {
        return dateFormat.format(date);
    }

    /**
     * An empty string means now. Passing it through the format drops milliseconds, so 12:00:00.750
     * becomes 12:00:00.000. Text that does not parse returns null after printing the stack trace.
     * A null string reaches parse, and that exception is not caught here.
     */
    public static Date strToDate(String string) {
        Date nowDate = null;

        try {
            if (! "".equals(string))
                nowDate = dateFormat.parse(string);
            else
                nowDate = dateFormat.parse(dateFormat.format(new Date()));

        } catch (ParseException e) { e.printStackTrace(); }

        return nowDate;
    }

    public static Date getNowDate() {
        return strToDate("");
    }

    public static String getNowDateString() {
        return dateToString(strToDate(""));
    }
}

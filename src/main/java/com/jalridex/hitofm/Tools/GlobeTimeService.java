/*
 * Formats and parses date-times in one configurable time zone through three shared static
 * SimpleDateFormat instances: full date-time, date only, and hour:minute. Every method first
 * applies the current timeZone to the formatter it uses. Because the formatters and the zone are
 * static state shared by all callers, a setTimeZone call affects every later call. Long arguments
 * are epoch milliseconds, with -1 meaning the current moment, and String arguments use the empty
 * string for now. The Date-returning methods format and then parse back, so results are cut to the
 * pattern's precision, and a ParseException is printed and becomes a null return.
 */
package com.jalridex.hitofm.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GlobeTimeService {
    public static SimpleDateFormat dateFormatCST = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormatCST_date = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat dateFormatCST_time = new SimpleDateFormat("HH:mm");
    /**
     * Zone ID passed to TimeZone.getTimeZone on every call; an ID that method cannot understand
     * yields GMT.
     */
    public static String timeZone="GMT+8:00";
    /**
     * Only -1 selects the current time; any other value, negative ones included, is formatted as
     * epoch milliseconds, e.g. 0 gives 1970-01-01 08:00:00 at the default GMT+8:00.
     */
    public static String getGlobalTime(long time){
        dateFormatCST.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(time!=-1)
            return dateFormatCST.format(time);
        return  dateFormatCST.format(new Date());
    }
    /**
     * An empty string means "now"; other text is read as yyyy-MM-dd HH:mm:ss. A null string throws
     * NullPointerException at equals().
     */
    public static String getGlobalTime(String time){
        dateFormatCST.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(!time.equals(""))
            return dateFormatCST.format(getGlobalTimeDate(time));
        return  dateFormatCST.format(new Date());
    }
    public static Date getGlobalTimeDate(String time){
        dateFormatCST.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(! time.equals(""))
            try {
                return dateFormatCST.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        else
            try {
                return dateFormatCST.parse(dateFormatCST.format(new Date()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return null;
    }
    /**
     * Round-trips through the full pattern, which drops milliseconds: an input of 1500 ms becomes
     * a Date at 1000 ms.
     */
    public static Date getGlobalTimeDate(long time){
        dateFormatCST.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(time!=-1)
            try {
                return dateFormatCST.parse(dateFormatCST.format(new Date(time)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        else
            try {
                return dateFormatCST.parse(dateFormatCST.format(new Date()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return null;
    }
    public static String getGlobalTime_time(long time){
        dateFormatCST_time.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(time!=-1)
            return dateFormatCST_time.format(time);
        return  dateFormatCST_time.format(new Date());
    }
    /**
     * The input must follow the full yyyy-MM-dd HH:mm:ss pattern, since getGlobalTimeDate parses
     * it before it is reduced to HH:mm.
     */
    public static String getGlobalTime_time(String time){
        dateFormatCST_time.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(!time.equals(""))
            return dateFormatCST_time.format(getGlobalTimeDate(time));
        return  dateFormatCST_time.format(new Date());
    }
    /**
     * Parsing HH:mm alone fills in 1970-01-01, so "14:30" at GMT+8:00 gives 06:30 UTC on that day;
     * the empty-string branch likewise keeps only the current hour and minute.
     */
    public static Date getGlobalTimeDate_time(String time){
        dateFormatCST_time.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(! time.equals(""))
            try {
                return dateFormatCST_time.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        else
            try {
                return dateFormatCST_time.parse(dateFormatCST_time.format(new Date()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return null;
    }
    public static Date getGlobalTimeDate_time(long time){
        dateFormatCST_time.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(time!=-1)
            try {
                return dateFormatCST_time.parse(dateFormatCST_time.format(new Date(time)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        else
            try {
                return dateFormatCST_time.parse(dateFormatCST_time.format(new Date()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return null;
    }
    public static String getGlobalTime_date(long time){
        dateFormatCST_date.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(time!=-1)
            return dateFormatCST_date.format(time);
        return  dateFormatCST_date.format(new Date());
    }
    /**
     * As with the HH:mm variant, the input must be a full date-time, which is parsed first and
     * then reduced to yyyy-MM-dd.
     */
    public static String getGlobalTime_date(String time){
        dateFormatCST_date.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(!time.equals(""))
            return dateFormatCST_date.format(getGlobalTimeDate(time));
        return  dateFormatCST_date.format(new Date());
    }
    public static Date getGlobalTimeDate_date(String time){
        dateFormatCST_date.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(! time.equals(""))
            try {
                return dateFormatCST_date.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        else
            try {
                // Parses full date-time text with the date-only pattern; parse reads just the
                // leading yyyy-MM-dd and ignores the rest, giving midnight of that day in the
                // zone.
                return dateFormatCST_date.parse(dateFormatCST.format(new Date()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return null;
    }
    public static Date getGlobalTimeDate_date(long time){
        dateFormatCST_date.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(time!=-1)
            try {
                return dateFormatCST_date.parse(dateFormatCST.format(new Date(time)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        else
            try {
                return dateFormatCST_date.parse(dateFormatCST.format(new Date()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return null;
    }
    /**
     * Takes effect on the next call of any method, as each one reapplies timeZone to its
     * formatter.
     */
    public static void setTimeZone(String zone){
        timeZone=zone;
    }
}

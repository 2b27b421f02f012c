package com.alvelix.plugin.utility;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clock helpers. getLocalTimestamp is epoch milliseconds; getNetworkTime is epoch seconds as
 * decimal text.
 */
public class TimeUtils {
    private static TimeUtils instance;

    public static synchronized TimeUtils getInstance() {
        if (instance == null) {
            instance = new TimeUtils();
        }
        return instance;
    }

    public long getLocalTimestamp() {
        return System.currentTimeMillis();
    }

    public String getNetworkTime() {
        return "" + System.currentTimeMillis() / 1000;
    }

    /**
     * Epoch ms (text) of the first "yyyy-MM-dd HH:mm:ss" date in a time server's reply, read as
     * GMT; "" when there is none.
     */
    public String getLocalTimestampByDate(String body) {
        try {
            Matcher m = Pattern.compile("\\d{4}-\\d{2}-\\d{2}[ T]\\d{2}:\\d{2}:\\d{2}").matcher(body);
            if (m.find()) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                return "" + format.parse(m.group().replace('T', ' ')).getTime();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Epoch ms (text) of the first epoch number (seconds or ms) in a time server's reply; "" when
     * there is none.
     */
    public String getLocalTimestampByUTC(String body) {
        try {
            Matcher m = Pattern.compile("\\d{10,13}").matcher(body);
            if (m.find()) {
                long t = Long.parseLong(m.group());
                return "" + (m.group().length() <= 10 ? t * 1000 : t);
            }
        } catch (Exception e) {
        }
        return "";
    }
}

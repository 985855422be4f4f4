package com.alrotix.desktopagent.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;

public class TimeUtils {

    /** a customer service date ("yyyy-MM-dd HH:mm:ss" or ISO-8601 UTC), null when unparsable **/
    public static Date toDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (ParseException e) {
            try {
                return Date.from(Instant.parse(text));
            } catch (DateTimeParseException ex) {
                return null;
            }
        }
    }

    /** milliseconds as the largest whole unit: 45s, 12m, 3h, 2d **/
    public static String toDuration(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        if (seconds < 60) {
            return seconds + "s";
        } else if (seconds < 3600) {
            return seconds / 60 + "m";
        } else if (seconds < 86400) {
            return seconds / 3600 + "h";
        }
        return seconds / 86400 + "d";
    }
}

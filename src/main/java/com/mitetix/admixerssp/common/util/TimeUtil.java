package com.mitetix.admixerssp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A point in time kept as text ("yyyy-MM-dd HH:mm:ss"), and the VAST time values in seconds.
 */
public class TimeUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private final long millis;

    /** Now. */
    public TimeUtil() {
        millis = System.currentTimeMillis();
    }

    /** A time written by toString; empty or unreadable text is the epoch. */
    public TimeUtil(String time) {
        // Null, empty or unreadable text stays 0, the epoch, so getTimeDiff against now returns
        // the whole time since 1970.
        long parsed = 0;
        try {
            // A new formatter on each call, as SimpleDateFormat is not thread-safe. The text has
            // no zone, so it is read and written in the device's zone.
            parsed = new SimpleDateFormat(FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException ignored) {
        }
        millis = parsed;
    }

    /** This time less the other, in milliseconds. */
    public long getTimeDiff(TimeUtil other) {
        return millis - other.millis;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat(FORMAT, Locale.US).format(millis);
    }

    /** "HH:MM:SS" or "HH:MM:SS.mmm" in whole seconds; anything else is 0. */
    public static int toSeconds(String time) {
        try {
            // "01:30" has two parts and gives 0.
            String[] parts = time.trim().split(":");
            if (parts.length != 3) {
                return 0;
            }
            // For example, "00:01:30.500" gives 0 + 60 + 30 = 90; the fraction is dropped.
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + (int) Double.parseDouble(parts[2]);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A VAST progress offset ("HH:MM:SS[.mmm]") in whole seconds. */
    public static int parseOffset(String offset) {
        return toSeconds(offset);
    }
}

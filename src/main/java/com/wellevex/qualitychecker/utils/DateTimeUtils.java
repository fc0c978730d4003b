package com.wellevex.qualitychecker.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for report timestamps such as "2024-03-05T14:07:00", read in the device's default
 * zone like ReportAdapter does.
 */
public class DateTimeUtils {

    private static final String JSON_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DISPLAY_PATTERN = "MMM dd, yyyy hh:mm a";
    /**
     * This is 86,400,000 ms. Across a daylight-saving change the cut-off is 24 elapsed hours, not
     * the same clock time.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * For example "2024-03-05T14:07:00" gives "Mar 05, 2024 02:07 PM". Text after the seconds,
     * such as fractions, is ignored. Null or empty input gives "".
     */
    public static String formatDateTime(String dateTime) throws ParseException {
        if (dateTime == null || dateTime.isEmpty()) {
            return "";
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Unparseable text throws to the caller.
        Date date = new SimpleDateFormat(JSON_PATTERN, Locale.getDefault()).parse(dateTime);
        return new SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * True when the timestamp lies more than 24 hours in the past; false for null or unparseable
     * input.
     */
    public static boolean isOutside24Hours(String dateTime) {
        if (dateTime == null) {
            return false;
        }
        try {
            Date date = new SimpleDateFormat(JSON_PATTERN, Locale.getDefault()).parse(dateTime);
            // A timestamp in the future gives a negative difference, so the result is false.
            return System.currentTimeMillis() - date.getTime() > DAY_MILLIS;
        } catch (ParseException e) {
            return false;
        }
    }
}

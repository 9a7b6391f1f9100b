// Stand-in for the maker's date helper, written from this project's callers.
package com.raltafen.common.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and parsing without checked exceptions; a null date formats to null.
 */
public final class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String SECOND_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    public static String formatToPattern(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** yyyy-MM-dd */
    public static String formatToTheDay(Date date) {
        return formatToPattern(date, DAY_PATTERN);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String formatToTheSecond(Date date) {
        return formatToPattern(date, SECOND_PATTERN);
    }

    /** Throws IllegalArgumentException when the text does not match the pattern. */
    public static Date parseToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Cannot parse date '" + text + "' with pattern " + pattern, e);
        }
    }
}

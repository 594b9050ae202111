package app.util;

import java.text.ParseException;

import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the platform's API writes them: ISO 8601 in UTC.
 */
public final class DateUtils {

    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private DateUtils() {
    }

    public static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** The date of the platform's text; a text in another form is a JSONException, as a bad field. */
    public static Date parse(String text) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new JSONException("not a date: " + text);
        }
    }

    /** The date of the text; null for none or another form. */
    public static Date parseDate(String text) {
        try {
            return text == null ? null : parse(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The date in Unix seconds; 0 for none. */
    public static long toTimestamp(Date date) {
        return date == null ? 0 : date.getTime() / 1000;
    }

    /** The time now, for stamps such as the time of the last sync. */
    public static class Clock {

        private static final Clock INSTANCE = new Clock();

        public static Clock getInstance() {
            return INSTANCE;
        }

        public String now() {
            return format(new Date());
        }
    }
}

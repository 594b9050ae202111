package app.util;

/**
 * Numbers read from texts, with a fallback for a text that holds none.
 */
public final class Numbers {

    private Numbers() {
    }

    public static Long parseOrNull(String text, Long fallback) {
        try {
            return text == null ? fallback : Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static int parseIntOr(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static Long parseLong(String text, Long fallback) {
        return parseOrNull(text, fallback);
    }
}

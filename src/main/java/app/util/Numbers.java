/*
 * Reads numbers from trimmed texts, giving the caller's fallback for a null text or one that is no
 * number, and digests texts with SHA-256 into hex.
 */
package app.util;

/**
 * Numbers read from texts, with a fallback for a text that holds none.
 */
public final class Numbers {

    private Numbers() {
    }

    /**
     * A text of " 42 " gives 42; "4x" or an empty text gives the fallback, which may be null.
     */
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

    /** The SHA-256 digest of the text, in hex. */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                // %02x writes each byte as two lowercase digits, so the 32-byte digest gives 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Long parseLong(String text, Long fallback) {
        return parseOrNull(text, fallback);
    }
}

package app.logging;

import android.net.Uri;

/**
 * URLs as they may be logged: without their query, which can carry tokens.
 */
public final class LogFormat {

    private LogFormat() {
    }

    public static String sanitizeUrl(Uri uri) {
        return uri == null ? "null" : uri.buildUpon().clearQuery().fragment(null).build().toString();
    }

    public static String safeUrl(String url) {
        return url == null ? "null" : sanitizeUrl(Uri.parse(url));
    }

    public static String safeUri(Uri uri) {
        return sanitizeUrl(uri);
    }
}

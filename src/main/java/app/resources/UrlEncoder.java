package app.resources;

import android.net.Uri;

/**
 * Texts made fit for the query of an address (a mailto's subject and body).
 */
public final class UrlEncoder {

    private UrlEncoder() {
    }

    public static String encode(String text) {
        return Uri.encode(text == null ? "" : text);
    }
}

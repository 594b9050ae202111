package app.util;

import android.content.Context;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Checks of what the app may do here and now.
 */
public final class FeatureChecks {

    private FeatureChecks() {
    }

    public static boolean isRequestSigningEnabled() {
        return Controller.getAppContext().getResources().getBoolean(R.bool.request_signing_enabled);
    }

    /** The HMAC-SHA256 of the request's path and query, in hex, under the signing key. */
    public static String sign(String file) {
        Context context = Controller.getAppContext();
        byte[] key = context.getString(R.string.request_signing_key).getBytes(StandardCharsets.UTF_8);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(file.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("no HmacSHA256 here", e);
        }
    }

    /** The app has logins, so an action that needs one can prompt for it. */
    public static boolean isAccountFeatureEnabled() {
        return app.config.AppConfig.isFeatureEnabled("account");
    }

    public static boolean isOnline() {
        return !com.selbero.azimov.services.AppServices.getInstance().isOffline();
    }

    public static boolean isSyncEnabled() {
        return app.config.AppConfig.isSyncEnabled();
    }
}

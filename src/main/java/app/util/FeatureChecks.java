package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.services.AppServices;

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

    /** Counts the app's started activities; the Controller registers it. */
    public static final Application.ActivityLifecycleCallbacks UI_TRACKER =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    startedActivities++;
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    startedActivities--;
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };

    private static int startedActivities;

    /** Whether the app is on screen, so that it may show dialogs and screens. */
    public static boolean canShowUi() {
        return startedActivities > 0;
    }

    public static boolean isNetworkAvailable() {
        return isOnline();
    }

    public static boolean isOnline() {
        return !AppServices.getInstance().isOffline();
    }

    public static boolean isSyncEnabled() {
        return app.config.AppConfig.isSyncEnabled();
    }

    public static boolean isDebug() {
        return util.Environment.isDebugBuild();
    }

    /** The answer to a network error: the device's network settings, to connect again. */
    public static void handleNetworkError() {
        Intent settings = new Intent(Settings.ACTION_WIRELESS_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Controller.getAppContext().startActivity(settings);
    }
}

package config;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import app.config.AppConfig;

/**
 * What the app is built with: the place that maps show when they know no other.
 */
public final class BuildInfo {

    private BuildInfo() {
    }

    /** The page that the web screen shows when its link names none. */
    public static String getWebUrl() {
        return AppConfig.getWebUrl();
    }

    /** The page that the web screen shows when neither its link nor the configuration names one. */
    public static String getFallbackWebUrl() {
        return Controller.getAppContext().getString(R.string.website_url);
    }

    public static String getSupportSubject() {
        return Controller.getAppContext().getString(R.string.support_subject);
    }

    /** The about screen's text (HTML). */
    public static String getAboutText() {
        return Controller.getAppContext().getString(R.string.about_text);
    }

    public static String getFeedbackBodyHeader() {
        return Controller.getAppContext().getString(R.string.feedback_body_header);
    }

    public static String getFeedbackSubject() {
        return Controller.getAppContext().getString(R.string.feedback_subject);
    }

    public static String getFeedbackEmail() {
        return Controller.getAppContext().getString(R.string.feedback_email);
    }

    /** Where a tap on the interstitial splash leads; empty for nowhere. */
    public static String getClickUrl() {
        return Controller.getAppContext().getString(R.string.interstitial_click_url);
    }

    /** The interstitial's picture for landscape, scaled to the size; null when the app has none. */
    public static Bitmap getLandscapeImage(int width, int height) {
        return scaled("interstitial_landscape", width, height);
    }

    /** The interstitial's picture for portrait, scaled to the size; null when the app has none. */
    public static Bitmap getPortraitImage(int width, int height) {
        return scaled("interstitial_portrait", width, height);
    }

    /** The picture that the interstitial shows when the app has none of its own. */
    public static int getFallbackImageRes() {
        return R.drawable.ic_event;
    }

    private static Bitmap scaled(String name, int width, int height) {
        Context context = Controller.getAppContext();
        int image = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        Bitmap bitmap = image == 0 ? null
                : BitmapFactory.decodeResource(context.getResources(), image);
        return bitmap == null || width <= 0 || height <= 0 ? bitmap
                : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static double getDefaultLatitude() {
        return Double.parseDouble(Controller.getAppContext().getString(R.string.map_default_latitude));
    }

    public static double getDefaultLongitude() {
        return Double.parseDouble(Controller.getAppContext().getString(R.string.map_default_longitude));
    }
}

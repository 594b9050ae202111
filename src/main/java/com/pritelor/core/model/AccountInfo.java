package com.pritelor.core.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.AppInfo;
import com.selbero.azimov.model.DatabaseHelper;

import app.api.ApiEndpoint;
import app.config.AppConfig;
import app.callbacks.PrefsEditor;
import event.EventDto;

/**
 * The account of the app on the platform, its event code and the key of the user logged in.
 */
public class AccountInfo {

    static final String KEY_ACCOUNT_ID = "account_id";
    static final String KEY_EVENT_CODE = "event_code";
    static final String KEY_USER_KEY = "user_key";

    private final PrefsEditor prefs;

    AccountInfo(PrefsEditor prefs) {
        this.prefs = prefs;
    }

    public String getAccountId() {
        return prefs.getString(KEY_ACCOUNT_ID, null);
    }

    /** The event code that is stored, else the event that the app's configuration names. */
    public String getEventCode() {
        return prefs.getString(KEY_EVENT_CODE, AppConfig.getEventId());
    }

    public String getUserKey() {
        return prefs.getString(KEY_USER_KEY, null);
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceProduct() {
        return Build.PRODUCT;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The code that names the app to the platform. */
    public String getAppCode() {
        return AppInfo.getScheme();
    }

    /** The server that the app's requests go to. */
    public String getClusterGroup() {
        return ApiEndpoint.getBaseUrl();
    }

    public String getAppVersion() {
        return packageInfo().versionName;
    }

    /** The build number of the app. */
    public String getProductVersion() {
        return String.valueOf(PackageInfoCompat.getLongVersionCode(packageInfo()));
    }

    /** The version of the content database. */
    public int getScheduleDbVersion() {
        return DatabaseHelper.getVersion();
    }

    /** The content's version when it holds attendees; null when it holds none. */
    public String getAttendeeDbVersion() {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery("SELECT 1 FROM attendee LIMIT 1")) {
            return row.moveToFirst() ? String.valueOf(DatabaseHelper.getVersion()) : null;
        }
    }

    /** The event of the event code; null while there is none. */
    public EventDto getDetails() {
        return getEvent();
    }

    /** The app's page in Google Play. */
    public String getPlayStoreUrl() {
        return "https://play.google.com/store/apps/details?id=" + Controller.getAppContext().getPackageName();
    }

    /** The app's page in Apple's App Store; null when the app names none. */
    public String getAppStoreUrl() {
        String url = Controller.getAppContext().getString(R.string.app_store_url);
        return url.isEmpty() ? null : url;
    }

    public EventDto getEvent() {
        String eventCode = getEventCode();
        return eventCode == null ? null : new EventDto(eventCode,
                Controller.getAppContext().getString(R.string.app_name), DatabaseHelper.getVersion());
    }

    private static PackageInfo packageInfo() {
        Context context = Controller.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "AppInfo(accountId=" + getAccountId() + ", eventCode=" + getEventCode() + ", userKey=" + getUserKey()
                + ", appCode=" + getAppCode() + ", appVersion=" + getAppVersion() + ", event=" + getEvent() + ")";
    }
}

/*
 * Keeps the signed-in user's sync data in preference stores: token and expiry, refresh token,
 * serial, user data as JSON, permissions, role, filters and flags. Nearly every accessor goes
 * through getPrefsFor. That method gives a per-user store keyed by the given id when per-user sync
 * prefs are configured, and one global store otherwise, so in global mode the id argument has no
 * effect. External-login values use getExternalPrefs, which makes the same choice under its own
 * setting. clearSession wipes these stores on logout while carrying a few flags across the wipe.
 */
package app.services;

import android.content.Context;
import android.text.TextUtils;

import com.pritelor.core.model.AccountInfo;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.PrefsFactory;
import com.selbero.azimov.model.SharedPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.resources.BoolRes;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;

import app.config.AppConfig;

import app.callbacks.PrefsEditor;

/**
 * Stores information about the Sync authenticated user
 */
public class SyncUserStore {
    public static final String KEY_USER_ID = "Sync_user_id";
    public static final String KEY_USER_TOKEN = "Sync_token";
    public static final String KEY_USER_TOKEN_EXPIRES = "Sync_token_expires";
    public static final String KEY_USER_REFRESH_TOKEN = "Sync_refresh_token";
    public static final String KEY_USER_SERIAL = "Sync_original_serial";
    public static final String KEY_USER_DATA = "Sync_user_data";
    public static final String KEY_PROFILE_EXISTS = "Sync_user_profile_exists";
    public static final String KEY_USER_FULL_DATA = "Sync_user_full_data";
    private static final String KEY_ATTENDEE_LIST_OPT_OUT = "Sync_user_attendee_list_opt_out";
    private static final String KEY_USER_PERMISSIONS = "Sync_user_permissions";
    private static final String KEY_USER_GAME_ROLE = "Sync_user_game_role";
    private static final String KEY_TOP_FILTER = "top_filter";

    public static final String KEY_EXTERNAL_USERID = "external_user_id";
    public static final String KEY_EXTERNAL_TOKEN = "external_token";
    public static final String KEY_PREF_HYBRID_AT_HOME = "pref_hybrid_at_home";

    public static final String KEY_PREF_QR_CODE = "pref_qr_code";

    public static long getUserId(String appId) {
        // Returns -1 when no user id is stored.
        return getPrefsFor(appId).getLong(KEY_USER_ID, -1);
    }

    public static String getOriginalSerial(String appId) {
        return getPrefsFor(appId).getString(KEY_USER_SERIAL, null);
    }

    public static String getToken() {
        return getTokenFor("");
    }

    public static String getTokenFor(String userId) {
        // Returns an empty string, not null, when no token is stored.
        return getPrefsFor(userId).getString(KEY_USER_TOKEN, "");
    }

    public static boolean hasToken(String userId) {
        // Checks presence only, so a stored empty token still counts.
        return getPrefsFor(userId).contains(KEY_USER_TOKEN);
    }

    public static long getTokenExpiry(String userId) {
        // A missing expiry reads as 0, which any current time exceeds, so callers comparing
        // against currentTimeMillis treat it as expired.
        final long value = getPrefsFor(userId).getLong(KEY_USER_TOKEN_EXPIRES, 0);
        return value;
    }

    public static String getRefreshToken(String userId) {
        return getPrefsFor(userId).getString(KEY_USER_REFRESH_TOKEN, "");
    }

    public static void clearToken(String userId) {
        // Removes only the access token; the refresh token and expiry stay stored.
        getPrefsFor(userId).remove(KEY_USER_TOKEN);
    }

    public static String getQrCode() {
        return getUserPrefs().getString(KEY_PREF_QR_CODE, "");
    }

    public static void setQrCode(String userId, String qrCode) {
        getPrefsFor(userId).putString(KEY_PREF_QR_CODE, qrCode);
    }

    public static String getUserGameRole() {
        return getPrefsFor(getCurrentUserKey()).getString(KEY_USER_GAME_ROLE, "");
    }

    public static void setUserGameRole(String userId, String role) {
        getPrefsFor(userId).putString(KEY_USER_GAME_ROLE, role);
    }

    public static boolean setOriginalSerial(String userId, String serial) {
        getPrefsFor(userId).putString(KEY_USER_SERIAL, serial);
        // Returns true after every write.
        return true;
    }

    public static int getTopFilter() {
        // Returns -1 when no filter has been chosen.
        return getPrefsFor(getCurrentUserKey()).getInt(KEY_TOP_FILTER, -1);
    }

    /** Marks that the user asked for the attendee database, so that the next sync brings it. */
    public static void setSyncRequested(boolean requested) {
        getPrefsFor(getCurrentUserKey()).putBoolean("sync_requested", requested);
    }

    public static boolean isSyncRequested() {
        return getPrefsFor(getCurrentUserKey()).getBoolean("sync_requested", false);
    }

    public static void setTopFilter(String userId, int topFilterId) {
        getPrefsFor(userId).putInt(KEY_TOP_FILTER, topFilterId);
    }

    public static void setUserData(String userId, String userData) {
        getPrefsFor(userId).putString(KEY_USER_DATA, userData);
    }

    public static void setUserFullData(String userId, String userData) {
        getPrefsFor(userId).putString(KEY_USER_FULL_DATA, userData);
    }

    public static String getUserDataField(String fieldName) {
        // User data is stored as one JSON object string with a default of {}. A missing field
        // gives an empty string through optString, and data that cannot be parsed is logged and
        // also gives an empty string.
        String userData = getUserPrefs().getString(KEY_USER_DATA, "{}");
        String resolved = "";
        try {
            JSONObject data = new JSONObject(userData);
            resolved = data.optString(fieldName);
        } catch (JSONException e) {
            Logger.logWarning("Sync", "getUserData: Error parsing user data json");
        }
        return resolved;
    }

    public static void setUserDataField(String fieldName, String value) {
        // Rewrites the whole JSON string with the one field changed; if the stored data cannot be
        // parsed, nothing is saved.
        String userData = getUserPrefs().getString(KEY_USER_DATA, "{}");
        try {
            JSONObject data = new JSONObject(userData);
            data.put(fieldName, value);
            getUserPrefs().putString(KEY_USER_DATA, data.toString());
        } catch (JSONException e) {
            Logger.logWarning("Sync", "setUserData: Error saving user data json");
        }
    }

    public static boolean isAttendeeListOptOut() {
        return getPrefsFor(getCurrentUserKey()).getBoolean(KEY_ATTENDEE_LIST_OPT_OUT, false);
    }

    public static void setAttendeeListOptOut(boolean optOut) {
        getPrefsFor(getCurrentUserKey()).putBoolean(KEY_ATTENDEE_LIST_OPT_OUT, optOut);
    }

    public static boolean hasProfileExists(String userId) {
        return getPrefsFor(userId).getBoolean(KEY_PROFILE_EXISTS, false);
    }

    public static void setProfileExists(String userId, boolean exists) {
        getPrefsFor(userId).putBoolean(KEY_PROFILE_EXISTS, exists);
    }

    public static void markProfileExists(String userId) {
        getPrefsFor(userId).putBoolean(KEY_PROFILE_EXISTS, true);
    }

    public static List<String> getUserPermissions() {
        final PrefsEditor prefs = getPrefsFor(getCurrentUserKey());
        // Permissions are stored as a JSON object mapping names to flags, and only entries equal
        // to 1 are returned, so {"edit":1,"view":0} gives [edit].
        final String jsonPerms = prefs.getString(KEY_USER_PERMISSIONS, "{}");
        // An empty JSON array would fail to parse as an object, so it goes straight to the empty
        // list.
        if (!TextUtils.equals(jsonPerms, "[]")) {
            try {
                final JSONObject permsObj = new JSONObject(jsonPerms);
                final List<String> permsList = new ArrayList<>(permsObj.length());
                for (final Iterator<String> iterator = permsObj.keys(); iterator.hasNext(); ) {
                    final String key = iterator.next();
                    final int val = permsObj.optInt(key);
                    if (val == 1) {
                        permsList.add(key);
                    }
                }

                return permsList;
            } catch (JSONException e) {
                Logger.error("Sync", "Error parsing auth permission", e);
            }
        }
        // The empty list is immutable, so callers must copy it before adding to it.
        return Collections.emptyList();
    }

    public static void setUserPermissions(String userId, String permissions) {
        getPrefsFor(userId).putString(KEY_USER_PERMISSIONS, permissions);
    }

    public static void setHybridAtHome(boolean isHybridAtHome) {
        getPrefsFor(getCurrentUserKey()).putBoolean(KEY_PREF_HYBRID_AT_HOME, isHybridAtHome);
    }

    public static boolean isHybridAtHome() {
        return getPrefsFor(getCurrentUserKey()).getBoolean(KEY_PREF_HYBRID_AT_HOME, false);
    }

    //external auth
    public static PrefsEditor getExternalPrefs() {
        final Context context = Controller.getAppContext();
        // Makes the same per-user versus global choice as getPrefsFor, but under a separate
        // setting and always for the current user key.
        if (AppConfig.isExternalPrefsPerUser()) {
            return SharedPrefs.forUser(context, getCurrentUserKey());
        } else {
            return PrefsFactory.getGlobal();
        }
    }

    public static boolean hasExternalUserId() {
        return getExternalPrefs().contains(SyncUserStore.KEY_EXTERNAL_USERID);
    }

    public static String getExternalToken() {
        return getExternalPrefs().getString(SyncUserStore.KEY_EXTERNAL_TOKEN, "");
    }

    public static String getExternalUserId() {
        return getExternalPrefs().getString(SyncUserStore.KEY_EXTERNAL_USERID, "");
    }

    public static String getCurrentUserKey() {
        AppInfoProvider appInfoProvider = null;
        final AppRegistry appRegistry = AppRegistry.getInstance();
        String userKey = "";
        if (appRegistry != null) {
            appInfoProvider = appRegistry.get(AppInfoProvider.class);
            if (appInfoProvider != null) {
                // Falls back to an empty key when the registry or provider is absent, so callers
                // never receive null.
                userKey = appInfoProvider.getAccountInfo().getUserKey();
            }
        }
        return TextUtils.isEmpty(userKey) ? "" : userKey;
    }

    /**
     * Removes the external-login credentials, ids, token, profile fields and the hybrid-at-home
     * flag from the external store.
     */
    private static void cleanupExternalPrefs() {
        final PrefsEditor prefs = getExternalPrefs();
        prefs.remove("external_username");
        prefs.remove("external_password");
        prefs.remove("external_user_id");
        prefs.remove("external_user_key");
        prefs.remove("external_token");
        prefs.remove("external_user_profile_email");
        prefs.remove("external_user_profile_name");
        prefs.remove("external_user_picture_url");
        prefs.remove("external_user_picture_big_url");
        prefs.remove("pref_hybrid_at_home");
    }

    public static PrefsEditor getUserPrefs() {
        return getPrefsFor(getCurrentUserKey());
    }

    public static PrefsEditor getPrefsFor(final String appId) {
        final Context context = Controller.getAppContext();
        if (AppConfig.isSyncPrefsPerUser()) {
            // In per-user mode each id gets its own store; otherwise every id shares the global
            // store.
            return SharedPrefs.forUser(context, appId);
        } else {
            return PrefsFactory.getGlobal();
        }
    }


    public static void clearSession(final Context ctx) {

        // The token is removed through the per-user store before the shared stores are wiped.
        clearToken(getCurrentUserKey());

        // The intro-screen flag is read before clearAll and written back after reset, so logging
        // out does not show the intro again.
        boolean introWasShown = SharedPrefs.getInstance()
                .getBoolean("PREF_had_seen_intro_screen", false);

        SharedPrefs.clearAll();
        SharedPrefs.reset();

        SharedPrefs.getInstance()
                .putBoolean("PREF_had_seen_intro_screen", introWasShown);

        cleanupExternalPrefs();

        // A full global wipe needs both conditions: the config does not keep prefs, and the
        // clear_prefs_on_logout resource is true. Otherwise only the two social-network keys are
        // removed.
        if (!AppConfig.keepsPrefsOnLogout() && ctx.getResources().getBoolean(BoolRes.clear_prefs_on_logout)) {
            // Terms acceptance and account info are read before the global store is cleared and
            // then restored, so the user is not asked to accept the terms again and the provider
            // keeps its account id.
            boolean termsAccepted = PrefsFactory.getGlobal().getBoolean("com.pritelor.screen.tos.PREF_TERMS_OF_SERVICE_ACCEPTED", false);
            AppInfoProvider provider = AppRegistry.getInstance().get(AppInfoProvider.class);
            final AccountInfo accountInfo = provider.getAccountInfo();
            PrefsFactory.getGlobal().clear();
            PrefsFactory.resetGlobal();
            PrefsFactory.getGlobal().putBoolean("com.pritelor.screen.tos.PREF_TERMS_OF_SERVICE_ACCEPTED", termsAccepted);
            provider.setAccountId(accountInfo.getAccountId());
        } else {
            PrefsFactory.getGlobal().remove("Sync_social_network_id");
            PrefsFactory.getGlobal().remove("Sync_social_network_email");
        }
    }
}

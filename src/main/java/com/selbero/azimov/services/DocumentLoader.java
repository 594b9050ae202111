/*
 * Stores a login session, its expiry and the user profile from an authentication response under
 * the current user's key. The Response overload reads the body as a string and hands it to the
 * String overload. The result is false for a missing body, a missing token or a body that is not
 * JSON.
 */
package com.selbero.azimov.services;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.PrefsEditor;
import app.services.SyncUserStore;
import okhttp3.Response;
import okhttp3.ResponseBody;
import util.Logger;

/**
 * Stores the session and the profile that an authentication response carries:
 * {"token", "refresh", "expires_in" (seconds), "user": {"id", "roles", ...}}.
 */
public class DocumentLoader {

    /** Stores the response body of the device's authentication; false when it holds no session. */
    public boolean saveProfile(String deviceToken, Response response) throws IOException {
        ResponseBody body = response.body();
        return body != null && saveProfile(deviceToken, body.string());
    }

    public boolean saveProfile(String deviceToken, String body) {
        try {
            JSONObject json = new JSONObject(body);
            String token = json.optString("token");
            // A missing "token" yields "", so nothing is stored and false is returned.
            if (token.isEmpty()) {
                return false;
            }
            String userId = SyncUserStore.getCurrentUserKey();
            PrefsEditor prefs = SyncUserStore.getPrefsFor(userId);
            prefs.putString(SyncUserStore.KEY_USER_TOKEN, token);
            prefs.putString(SyncUserStore.KEY_USER_REFRESH_TOKEN, json.optString("refresh"));
            prefs.putLong(SyncUserStore.KEY_USER_TOKEN_EXPIRES,
                    System.currentTimeMillis() + json.optLong("expires_in") * 1000L);
            JSONObject user = json.optJSONObject("user");
            if (user != null) {
                // An id missing from the user object is stored as -1.
                prefs.putLong(SyncUserStore.KEY_USER_ID, user.optLong("id", -1));
                SyncUserStore.setUserData(userId, user.toString());
                SyncUserStore.markProfileExists(userId);
                // A missing qr_code is stored as "".
                SyncUserStore.setQrCode(userId, user.optString("qr_code"));
            }
            return true;
        } catch (JSONException e) {
            // Only reached when the body is not a JSON object, since the opt lookups do not throw.
            Logger.e("DocumentLoader", "no session in the response of device " + deviceToken);
            return false;
        }
    }
}

package com.pritelor.core.user;

import com.selbero.azimov.Controller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.UserRoles;
import app.services.SyncUserStore;
import app.user.RoleInfo;

/**
 * The user logged in to the platform, read from what the login stored.
 */
public class UserManager {

    /** The user logged in with its roles, or null when nobody is. */
    public UserRoles getRoles() {
        String userId = SyncUserStore.getCurrentUserKey();
        if (!SyncUserStore.hasToken(userId)) {
            return null;
        }
        List<RoleInfo> roles = new ArrayList<>();
        try {
            JSONArray names = new JSONArray(SyncUserStore.getUserDataField("roles"));
            for (int i = 0; i < names.length(); i++) {
                JSONObject role = names.optJSONObject(i);
                roles.add(role == null ? new RoleInfo(names.getString(i))
                        : new RoleInfo(role.getString("name"), role.optString("value", null)));
            }
        } catch (JSONException e) {
            // no roles stored
        }
        return new UserRoles(userId, roles);
    }

    /** The key of the user logged in; null when nobody is. */
    public String getCurrentUser() {
        UserRoles roles = getRoles();
        return roles == null ? null : roles.userId();
    }

    public UserRoles getUserRoles() {
        return getRoles();
    }

    /** Forgets the tokens of the user; the device token names the device that held them. */
    public void clearSession(String userId, String deviceToken, UserSession session) {
        SyncUserStore.clearToken(userId);
        SyncUserStore.getPrefsFor(userId).remove(SyncUserStore.KEY_USER_REFRESH_TOKEN);
    }

    public void logout() {
        SyncUserStore.clearSession(Controller.getAppContext());
    }
}

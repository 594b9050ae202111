package com.selbero.azimov.services;

import android.content.Context;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.user.UserManager;
import com.selbero.azimov.Controller;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiEndpoint;
import app.callbacks.DownloadCallback;
import app.callbacks.PrefsEditor;
import app.services.SyncUserStore;
import app.util.EventBus;

/**
 * The user's login and the sync of the event's content with the platform.
 */
public class AppServices {

    private static final String KEY_USERNAME = "external_username";
    private static final String KEY_PASSWORD = "external_password";

    private static final AppServices INSTANCE = new AppServices();

    public static AppServices getInstance() {
        return INSTANCE;
    }

    public static AppServices instance() {
        return INSTANCE;
    }

    public static AppServices get() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return AppRegistry.getInstance().get(UserManager.class).getRoles() != null;
    }

    /**
     * Authenticates the user with the platform and stores its session; the callback and a
     * LoginEvent tell the result.
     */
    public void login(final String username, final String password, final DownloadCallback callback) {
        Context context = Controller.getAppContext();
        final AppInfoProvider appInfo = AppRegistry.getInstance().get(AppInfoProvider.class);
        final String deviceToken = appInfo.appInfo().deviceToken();
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("device_token", deviceToken);
        ApiRequest.create(context, ApiEndpoint.live_authenticate.getUrl())
                .setParams(params)
                .setResponseHandler((success, response, fromCache) -> {
                    boolean loggedIn = success && new DocumentLoader().saveProfile(deviceToken, response);
                    if (loggedIn) {
                        PrefsEditor credentials = SyncUserStore.getExternalPrefs();
                        credentials.putString(KEY_USERNAME, username);
                        credentials.putString(KEY_PASSWORD, password);
                    }
                    EventBus.post(new LoginEvent(loggedIn));
                    callback.onResult(loggedIn);
                })
                .enqueue();
    }

    /** Logs in again with the credentials of the last login; false when there are none. */
    public void autoLogin(DownloadCallback callback, boolean silent) {
        PrefsEditor credentials = SyncUserStore.getExternalPrefs();
        String username = credentials.getString(KEY_USERNAME, null);
        String password = credentials.getString(KEY_PASSWORD, null);
        if (username == null || password == null) {
            callback.onResult(false);
        } else {
            login(username, password, callback);
        }
    }

    /** Posted when a download of the content ends. */
    public static class DbDownloadEvent {
        public final boolean success;

        public DbDownloadEvent(boolean success) {
            this.success = success;
        }
    }

    /** Posted when a login ends. */
    public static class LoginEvent {
        public final boolean success;

        public LoginEvent(boolean success) {
            this.success = success;
        }
    }
}

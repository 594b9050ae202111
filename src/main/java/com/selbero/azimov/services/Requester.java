package com.selbero.azimov.services;

import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.model.AppInfoProvider;
import com.selbero.azimov.Controller;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiEndpoint;
import app.services.SyncUserStore;

/**
 * Requests that keep the user's session with the platform.
 */
public final class Requester {

    /** Told whether the session was renewed, and the platform's status code (-1 without an answer). */
    public interface RefreshCallback {
        void onResult(boolean success, int statusCode);
    }

    private Requester() {
    }

    /** Renews the user's access token with its refresh token, and keeps the new session. */
    public static void refreshToken(RefreshCallback callback) {
        String deviceToken = AppRegistry.getInstance().get(AppInfoProvider.class).appInfo().deviceToken();
        Map<String, Object> params = new HashMap<>();
        params.put("token", SyncUserStore.getTokenFor(SyncUserStore.getCurrentUserKey()));
        params.put("refresh", SyncUserStore.getRefreshToken(SyncUserStore.getCurrentUserKey()));
        int[] status = {-1};
        ApiRequest.create(Controller.getAppContext(), ApiEndpoint.live_authenticate.getUrl())
                .setParams(params)
                .setStatusHandler(code -> {
                    status[0] = code;
                    return false;
                })
                .setResponseHandler((success, response, fromCache) ->
                        callback.onResult(success && new DocumentLoader().saveProfile(deviceToken, response), status[0]))
                .enqueue();
    }
}

/*
 * Builds a fresh ordered map of two request headers on each call. Both values are read at call
 * time from the AppInfoProvider given at construction.
 */
package app.config;

import com.pritelor.core.model.AppInfoProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers that name the app and the device to the platform.
 */
public class AppHeaders {

    private final AppInfoProvider appInfoProvider;

    public AppHeaders(AppInfoProvider appInfoProvider) {
        this.appInfoProvider = appInfoProvider;
    }

    public Map<String, String> headers() {
        Map<String, String> headers = new LinkedHashMap<>();
        // LinkedHashMap keeps X-App-Id ahead of X-Device-Token when the map is iterated.
        headers.put("X-App-Id", appInfoProvider.getIdentity().getPid());
        headers.put("X-Device-Token", appInfoProvider.appInfo().deviceToken());
        return headers;
    }
}

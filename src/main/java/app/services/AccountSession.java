/*
 * Reads account settings from the app configuration on every call, with no caching, and adds
 * presence checks and a password-reset URL builder. hasLoginName treats null and empty names
 * alike, while hasAuthKey only checks for null.
 */
package app.services;

import android.text.TextUtils;

import app.config.AppConfig;

public class AccountSession {
    public String getLoginName() {
        return AppConfig.getLoginName();
    }

    public boolean hasLoginName() {
        return !TextUtils.isEmpty(getLoginName());
    }

    public String getAuthKey() {
        return AppConfig.getAuthKey();
    }

    public boolean hasAuthKey() {
        return getAuthKey() != null;
    }

    public boolean isAutoLoginEnabled() {
        return AppConfig.isAutoLoginEnabled();
    }

    public boolean isSyncEnabled() {
        return AppConfig.isSyncEnabled();
    }

    /**
     * Build a url to request password reset for a user
     */
    public String buildPasswordResetUrl(String pid) {
        String resetRequestUrl = AppConfig.getPasswordResetUrl();
        if (resetRequestUrl == null) {
            // This built-in template is used only when the configuration supplies none;
            // String.format puts pid into its single %s.
            resetRequestUrl = "https://passwordreset.example/?pid=%s";
        }
        return String.format(resetRequestUrl, pid);
    }
}

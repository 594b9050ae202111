package com.pritelor.core.model;

import app.callbacks.PrefsEditor;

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

    public String getEventCode() {
        return prefs.getString(KEY_EVENT_CODE, null);
    }

    public String getUserKey() {
        return prefs.getString(KEY_USER_KEY, null);
    }
}

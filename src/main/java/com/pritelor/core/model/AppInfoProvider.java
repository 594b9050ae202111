package com.pritelor.core.model;

import com.selbero.azimov.model.AppInfo;
import com.selbero.azimov.model.PrefsFactory;

/**
 * The app's identity and account, kept in the global preferences.
 */
public class AppInfoProvider {

    private final AppInfo appInfo = new AppInfo();

    public AppInfo appInfo() {
        return appInfo;
    }

    public AppInfo getIdentity() {
        return appInfo;
    }

    public AccountInfo getAccountInfo() {
        return new AccountInfo(PrefsFactory.getGlobal());
    }

    /** The event that the app shows; null before it has one. */
    public event.EventDto getCurrentEvent() {
        return getAccountInfo().getEvent();
    }

    public AccountInfo getAccount() {
        return getAccountInfo();
    }

    public void setEventCode(String eventCode) {
        PrefsFactory.getGlobal().putString(AccountInfo.KEY_EVENT_CODE, eventCode);
    }

    public void setAccountId(String accountId) {
        PrefsFactory.getGlobal().putString(AccountInfo.KEY_ACCOUNT_ID, accountId);
    }
}

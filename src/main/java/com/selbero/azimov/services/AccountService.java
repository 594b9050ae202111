package com.selbero.azimov.services;

import android.app.Activity;

import com.selbero.azimov.model.Event;

import java.lang.ref.WeakReference;

/**
 * The user's account for the actions that need it: a registration asks for the login first when
 * the user has not logged in.
 */
public class AccountService {

    /** Told whether the item ends as a favorite, and the request it takes to the platform. */
    public interface Callback {
        void onResult(boolean isFavorite, RequestType requestType);
    }

    /**
     * Registers (or, with unfavorite, unregisters) the user for the item once logged in: at once
     * when the user is, else after the login screen; a closed or failed login leaves it as it is.
     */
    public void promptLogin(WeakReference<Activity> activityRef, Event model, boolean unfavorite, Callback callback) {
        RequestType requestType = unfavorite ? RequestType.UNREGISTERED : RequestType.REGISTERED;
        if (AppServices.getInstance().isLoggedIn()) {
            callback.onResult(!unfavorite, requestType);
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        AppServices.getInstance().showLogin(activity, new AppServices.LoginCallback() {
            @Override
            public void onClosed() {
            }

            @Override
            public void onSkipped() {
            }

            @Override
            public void onResult(boolean loggedIn) {
                if (loggedIn) {
                    callback.onResult(!unfavorite, requestType);
                }
            }
        });
    }
}

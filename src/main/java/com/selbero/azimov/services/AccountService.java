package com.selbero.azimov.services;

import android.app.Activity;

import com.selbero.azimov.model.Event;

import java.lang.ref.WeakReference;

import app.callbacks.DownloadCallback;
import app.config.AppConfig;
import app.services.SyncUserStore;
import remote.ApiResponse;

/**
 * The user's account for the actions that need it: a registration asks for the login first when
 * the user has not logged in. Its request reads where the account starts, for the screens that log
 * in from a link: the app's home route once the account has a saved profile.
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
        AppServices.getInstance().requestLogin(activity, (DownloadCallback) loggedIn -> {
            if (Boolean.TRUE.equals(loggedIn)) {
                callback.onResult(!unfavorite, requestType);
            }
        });
    }

    public Request getRequest() {
        return new Request();
    }

    /** Maps a response; may fail. */
    public interface Mapper<T, R> {
        R map(T value) throws Exception;
    }

    /** The request of the account's start. */
    public static class Request {

        /** The account's response: none before its profile is saved. */
        public Responses fetch() {
            return new Responses(SyncUserStore.hasProfileExists(SyncUserStore.getCurrentUserKey())
                    ? new ApiResponse(AppConfig.getHomeRoute()) : null);
        }
    }

    public static class Responses {

        private final ApiResponse first;

        Responses(ApiResponse first) {
            this.first = first;
        }

        public Result<ApiResponse> first() {
            return new Result<>(first);
        }
    }

    /** A value or none; a mapping that fails gives none. */
    public static class Result<T> {

        private final T value;

        Result(T value) {
            this.value = value;
        }

        public <R> Result<R> map(Mapper<T, R> mapper) {
            try {
                return new Result<>(value == null ? null : mapper.map(value));
            } catch (Exception e) {
                return new Result<>(null);
            }
        }

        public T orElse(T other) {
            return value != null ? value : other;
        }
    }
}

package com.selbero.azimov.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.user.UserManager;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.AppInfo;
import com.selbero.azimov.model.AttendeeModel;
import com.selbero.azimov.model.DatabaseHelper;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.actions.ActionEvent;
import app.api.ApiEndpoint;
import app.services.EbApiRequest;
import app.callbacks.DownloadCallback;
import app.callbacks.PrefsEditor;
import app.config.AppConfig;
import app.favorites.AccessRestrictionUpdater;
import app.services.SyncUserStore;
import app.util.EventBus;

/**
 * The user's login and the state of the event's content and attendee directory.
 */
public class AppServices {

    private static final String KEY_USERNAME = "external_username";
    private static final String KEY_PASSWORD = "external_password";

    private static final AppServices INSTANCE = new AppServices();

    public static AppServices getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return AppRegistry.getInstance().get(UserManager.class).getRoles() != null;
    }

    /** Whether the user logged in through an account outside the platform. */
    public boolean isExternal() {
        return SyncUserStore.hasExternalUserId();
    }

    /** The platform's id of the user logged in; -1 when nobody is. */
    public long getCurrentUserId() {
        return SyncUserStore.getUserId(SyncUserStore.getCurrentUserKey());
    }

    public String getCurrentUserName() {
        return SyncUserStore.getUserDataField("name");
    }

    public boolean hasProfile() {
        return SyncUserStore.hasProfileExists(SyncUserStore.getCurrentUserKey());
    }

    /** The user's own entry in the attendee directory, or null. */
    public AttendeeModel getAttendee() {
        if (!isLoggedIn()) {
            return null;
        }
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                "SELECT serial FROM attendee WHERE original_serial = ?", String.valueOf(getCurrentUserId()))) {
            return row.moveToFirst() ? new AttendeeModel(row.getLong(0)) : null;
        }
    }

    public boolean isAttendeeLoggedIn() {
        return getAttendee() != null;
    }

    /** Whether the event's content has been downloaded. */
    public boolean isReady() {
        return DatabaseHelper.getVersion() > 0;
    }

    /** Whether the attendee directory holds attendees. */
    public boolean isAttendeeDbReady() {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery("SELECT 1 FROM attendee LIMIT 1")) {
            return row.moveToFirst();
        }
    }

    public boolean needsAttendeeDownload() {
        return isLoggedIn() && !isAttendeeDbReady();
    }

    /** Whether the user has left the attendee directory. */
    public boolean isOptOut() {
        return SyncUserStore.isAttendeeListOptOut();
    }

    /** The directory is open to users who are logged in and have not left it. */
    public boolean canViewAttendees() {
        return isLoggedIn() && !isOptOut();
    }

    public boolean isAttendeeDirectoryEnabled() {
        return AppConfig.isAttendeeListConfigured();
    }

    public boolean isAttendeeSearchEnabled() {
        return AppConfig.isAttendeeSearchEnabled();
    }

    public boolean isAttendeeSearchAllowed() {
        return canViewAttendees();
    }

    /** Whether the social stream of messages is on. */
    public boolean isStreamEnabled() {
        return AppConfig.isStreamEnabled();
    }

    /** Whether searches show the entries of every index, not only those of the current event. */
    public boolean showsAllEntities() {
        return AppConfig.showsAllEntities();
    }

    public boolean isConnected() {
        return util.AppUtils.isOnline(Controller.getAppContext());
    }

    public boolean isOffline() {
        return !isConnected();
    }

    /** Brings the event's content up to date. */
    public void sync(DownloadCallback callback) {
        SyncService.getInstance().refresh(callback);
    }

    /** Downloads the content with the attendee directory; an AttendeeDbReadyEvent follows when it holds attendees. */
    public void downloadAttendeeDb(final DownloadCallback callback) {
        sync(result -> {
            if (result && isAttendeeDbReady()) {
                EventBus.post(new AttendeeDbReadyEvent());
            }
            callback.onResult(result);
        });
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
                        // the user's roles decide which events it may see
                        new AccessRestrictionUpdater().update(true);
                    }
                    EventBus.post(new LoginEvent(loggedIn));
                    callback.onResult(loggedIn);
                })
                .enqueue();
    }

    /**
     * Gives the user's profile the pictures (picture_url, picture_big_url); the callback, when
     * given, tells whether the platform took them. userId null is the user logged in.
     */
    public void updatePictures(Map<String, String> pictures, String userId, DownloadCallback callback) {
        Map<String, Object> params = new HashMap<>(pictures);
        if (userId != null) {
            params.put("user_id", userId);
        }
        EbApiRequest.create(ApiEndpoint.profile_pictures)
                .setParams(params)
                .setObjectCallback((success, request, json) -> {
                    if (success) {
                        EventBus.post(new ProfileUpdatedEvent());
                    }
                    if (callback != null) {
                        callback.onResult(success);
                    }
                })
                .enqueue();
    }

    /**
     * Makes the user an account on the platform and logs in with it; the callback tells whether
     * both went through (an address that has an account already is refused).
     */
    public void createAccount(String email, String password, DownloadCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", email);
        params.put("password", password);
        ApiRequest.create(Controller.getAppContext(), ApiEndpoint.account_create.getUrl())
                .setParams(params)
                .setObjectCallback((success, request, json) -> {
                    if (success) {
                        login(email, password, callback);
                    } else {
                        callback.onResult(false);
                    }
                })
                .enqueue();
    }

    /** Opens the login screen; the callback, when given, hears how it ended. */
    public void login(Context context, LoginCallback callback) {
        showLogin(context, callback);
    }

    /** Opens what the action names: its route of the app's. */
    public void navigate(Activity activity, ActionEvent action) {
        util.AppUtils.LinkOpener.forUrl(activity, action.getRoute()).open();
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

    /**
     * Opens the login screen: over an activity its login form, else the app's own link to the
     * login. The callback, when given, is told how the next login ends.
     */
    public void showLogin(Context context, LoginCallback callback) {
        Object listener = callback == null ? null : new Object() {
            @Subscribe
            public void onLogin(LoginEvent event) {
                EventBus.unregister(this);
                callback.onResult(event.success);
            }
        };
        if (listener != null) {
            EventBus.register(listener);
        }
        if (context instanceof FragmentActivity) {
            // the screens below pause while the form shows, and resume (and load again) once it closes
            FragmentManager fragments = ((FragmentActivity) context).getSupportFragmentManager();
            LoginFormFragment loginForm = new LoginFormFragment();
            if (listener != null) {
                // a form closed without a login takes the caller's listener with it
                loginForm.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        EventBus.unregister(listener);
                    }
                });
            }
            FragmentTransaction form = fragments.beginTransaction().add(android.R.id.content, loginForm);
            for (Fragment shown : fragments.getFragments()) {
                form.setMaxLifecycle(shown, Lifecycle.State.STARTED);
            }
            form.addToBackStack(null).commit();
            return;
        }
        Intent login = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getScheme() + ":///login"))
                .setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(login);
    }

    public void showLoginPrompt(Context context, LoginCallback callback) {
        showLogin(context, callback);
    }

    /** Opens the login screen; the callback is told whether the user logged in. */
    public void requestLogin(Context context, DownloadCallback callback) {
        showLogin(context, new LoginCallback() {
            @Override
            public void onClosed() {
                callback.onResult(false);
            }

            @Override
            public void onSkipped() {
                callback.onResult(false);
            }

            @Override
            public void onResult(boolean loggedIn) {
                callback.onResult(loggedIn);
            }
        });
    }

    /** Opens the login screen; the callback hears whether the user signed in or left without. */
    public void requestLogin(Context context, AuthCallback callback) {
        requestLogin(context, (DownloadCallback) loggedIn -> {
            if (Boolean.TRUE.equals(loggedIn)) {
                callback.onSignedIn(true);
            } else {
                callback.onSignedOut();
            }
        });
    }

    /** Ends the user's session; a LogoutEvent follows. */
    public void logout() {
        AppRegistry.getInstance().get(UserManager.class).logout();
        new AccessRestrictionUpdater().update(true);
        EventBus.post(new LogoutEvent());
    }

    /** Whether the settings show their buttons (app_config.json "feature_settings_buttons"). */
    public boolean hasSettingsButtons() {
        return AppConfig.isFeatureEnabled("settings_buttons");
    }

    /** Deletes the files that the app keeps in its cache folder. */
    public void clearCache() {
        deleteContents(Controller.getAppContext().getCacheDir());
    }

    private static void deleteContents(File folder) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            deleteContents(file);
            file.delete();
        }
    }

    /** Downloads the content with the attendee directory; the callback gets the result. */
    public void addSyncCallback(DownloadCallback callback) {
        downloadAttendeeDb(callback);
    }

    /** Sends the user's pending changes to the platform; the callback gets the result. */
    public void addOtherSyncCallback(DownloadCallback callback) {
        SyncService.getInstance().sync(callback);
    }

    /** Back to the state of a new start: nobody logged in. */
    public void init() {
        logout();
    }

    /** Posted when a download of the content ends. */
    public static class DbDownloadEvent {
        public final boolean success;

        public DbDownloadEvent(boolean success) {
            this.success = success;
        }
    }

    /** Posted when a setting of the user changed. */
    public static class SettingsChangedEvent {
    }

    /** Posted when the attendee directory has been downloaded. */
    public static class AttendeeDbReadyEvent {
    }

    /** Posted when a login ends. */
    public static class LoginEvent {
        public final boolean success;

        public LoginEvent(boolean success) {
            this.success = success;
        }
    }

    /** Posted when the user has logged out. */
    /** Posted when the user's badge was activated. */
    public static class BadgeActivatedEvent {
    }

    /** Posted when the platform took a change of the user's profile. */
    public static class ProfileUpdatedEvent {
    }

    public static class LogoutEvent {
    }

    /** Told how a sync that the user started ended. */
    public interface SyncListener {
        void onCancelled();

        void onFailed();

        void onCompleted(boolean success);
    }

    /** Told how a login prompt ended. */
    public interface LoginCallback {
        void onClosed();

        void onSkipped();

        void onResult(boolean loggedIn);
    }

    /**
     * Told how an action that needs the user's login ended; each method tells one outcome. As a
     * login screen's callback, closing it is a cancel and its result completes the login.
     */
    public interface Callback extends LoginCallback {
        default void onSuccess() {
        }

        default void onFailure() {
        }

        default void onCancel() {
        }

        default void onStateChanged(boolean value) {
        }

        /** The login ended, logged in or not. */
        default void onComplete(boolean success) {
        }

        @Override
        default void onClosed() {
            onCancel();
        }

        @Override
        default void onSkipped() {
            onCancel();
        }

        @Override
        default void onResult(boolean loggedIn) {
            onComplete(loggedIn);
        }
    }

    /** Told how a login screen ended. */
    public interface LoginListener {
        void onSuccess();

        void onFailure();

        void onCancel(boolean mustExit);
    }

    /** Told of changes of the user's authentication. */
    public interface AuthCallback {
        void onSignedIn(boolean authenticated);

        void onSignedOut();

        void onAuthFailed();
    }
}

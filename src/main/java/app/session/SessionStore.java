package app.session;

import android.app.Activity;

import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.user.UserManager;

import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.SyncService;

import app.auth.UserRoles;
import app.callbacks.DownloadCallback;
import app.services.SyncUserStore;

/**
 * The user's session with the platform.
 */
public final class SessionStore {

    /** The session's background sync of the user's data, kept in the user's preferences. */
    public static class Session {

        private static final String KEY_BACKGROUND_SYNC = "session_background_sync";

        /** Sync is there for a user logged in. */
        public boolean isSyncAvailable() {
            return AppServices.getInstance().isLoggedIn();
        }

        public boolean isBackgroundSyncOn() {
            return SyncUserStore.getPrefsFor(SyncUserStore.getCurrentUserKey()).getBoolean(KEY_BACKGROUND_SYNC, false);
        }

        /** Stores the choice; turning it on syncs the user's changes now. The callback gets the stored state. */
        public void setSessionSync(Activity activity, boolean on, DownloadCallback callback) {
            SyncUserStore.getPrefsFor(SyncUserStore.getCurrentUserKey()).putBoolean(KEY_BACKGROUND_SYNC, on);
            if (on) {
                SyncService.getInstance().sync(null);
            }
            callback.onResult(isBackgroundSyncOn());
        }
    }

    private final Session session = new Session();

    public Session getSession() {
        return session;
    }

    /** The session of the user logged in; null while nobody is. */
    public static UserRoles getCurrent() {
        return AppRegistry.getInstance().get(UserManager.class).getRoles();
    }
}

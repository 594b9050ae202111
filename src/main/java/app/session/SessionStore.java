package app.session;

import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.user.UserManager;

import app.auth.UserRoles;

/**
 * The user's session with the platform.
 */
public final class SessionStore {

    private SessionStore() {
    }

    /** The session of the user logged in; null while nobody is. */
    public static UserRoles getCurrent() {
        return AppRegistry.getInstance().get(UserManager.class).getRoles();
    }
}

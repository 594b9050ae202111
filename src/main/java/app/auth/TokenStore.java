package app.auth;

import com.pritelor.core.user.UserManager;
import com.pritelor.core.user.UserSession;

import app.account.UserProfile;
import app.services.SyncUserStore;

/**
 * The stored session of a user.
 */
public class TokenStore {

    /** The profile of the user logged in, or null. */
    public static UserProfile forUser(UserManager userManager) {
        return load(userManager) == null ? null : new UserProfile(
                SyncUserStore.getUserDataField("picture_url"), SyncUserStore.getUserDataField("avatar_url"));
    }

    /** The session of the user logged in, or null. */
    public static UserSession load(UserManager userManager) {
        UserRoles roles = userManager.getRoles();
        return roles == null ? null : fromRoles(roles);
    }

    public static UserSession getSession(UserManager userManager) {
        return load(userManager);
    }

    /** The session stored for the user, or null when it has no token. */
    public static UserSession fromRoles(UserRoles roles) {
        String userId = roles.userId();
        if (!SyncUserStore.hasToken(userId)) {
            return null;
        }
        return new UserSession(SyncUserStore.getTokenFor(userId), SyncUserStore.getRefreshToken(userId));
    }
}

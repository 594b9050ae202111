package contracts;

import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.user.UserManager;

import app.auth.UserRoles;
import app.favorites.AccessEntry;
import app.user.RoleInfo;

/**
 * Decides whether the user logged in may see an event: an "allow" rule lets only the users with
 * its role see it, a "deny" rule hides it from them; an event without a rule is for everyone.
 */
public class AccessEvaluator {

    /** 1 when the user may see the entry's event, else 0. */
    public int evaluate(AccessEntry entry) {
        String role = entry.getRestriction();
        if (role == null || role.isEmpty() || entry.getEffect() == null) {
            return 1;
        }
        boolean hasRole = hasRole(role);
        return ("deny".equalsIgnoreCase(entry.getEffect()) ? !hasRole : hasRole) ? 1 : 0;
    }

    private static boolean hasRole(String role) {
        UserRoles roles = AppRegistry.getInstance().get(UserManager.class).getRoles();
        if (roles != null) {
            for (RoleInfo info : roles.getRoleList()) {
                if (role.equalsIgnoreCase(info.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}

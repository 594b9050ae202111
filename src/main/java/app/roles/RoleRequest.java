package app.roles;

import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.user.UserManager;

import app.auth.UserRoles;
import app.user.RoleInfo;
import io.reactivex.Flowable;

/**
 * The roles of a user, as the platform gave them with the user's login.
 */
public class RoleRequest {

    private final String userId;

    public RoleRequest(String userId) {
        this.userId = userId;
    }

    /** The user's roles; none when the user is not the one logged in. */
    public Flowable<RoleInfo> fetch() {
        return Flowable.defer(() -> {
            UserRoles roles = AppRegistry.getInstance().get(UserManager.class).getRoles();
            return roles == null || !roles.userId().equals(userId) ? Flowable.<RoleInfo>empty()
                    : Flowable.fromIterable(roles.getRoleList());
        });
    }
}

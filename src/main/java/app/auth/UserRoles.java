package app.auth;

import java.util.List;

import app.user.RoleInfo;

/**
 * The logged-in user, by the key under which its data is stored, and its roles.
 */
public class UserRoles {

    private final String userId;
    private final List<RoleInfo> roles;

    public UserRoles(String userId, List<RoleInfo> roles) {
        this.userId = userId;
        this.roles = roles;
    }

    public String userId() {
        return userId;
    }

    public List<RoleInfo> getRoleList() {
        return roles;
    }
}

package app.user;

/**
 * A role of the logged-in user, as the platform names it.
 */
public class RoleInfo {

    private final String name;

    public RoleInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package app.user;

/**
 * A role of the logged-in user, as the platform names it.
 */
public class RoleInfo {

    private final String name;
    private final String value;

    public RoleInfo(String name) {
        this(name, null);
    }

    public RoleInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** What the role holds, as the platform gave it with the role; null when it gave none. */
    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}

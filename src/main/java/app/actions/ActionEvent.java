package app.actions;

/**
 * The action of the roles screen: the user's profile, where the roles come from, opened.
 */
public class ActionEvent {

    private final String route;

    public ActionEvent() {
        this("/my_profile");
    }

    public ActionEvent(String route) {
        this.route = route;
    }

    /** The route of the app's that the action opens. */
    public String getRoute() {
        return route;
    }
}

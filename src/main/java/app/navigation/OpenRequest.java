package app.navigation;

import app.favorites.Nav;

/**
 * A request, posted on the bus, that the main activity open the screen of the navigation.
 */
public class OpenRequest {

    public final Nav nav;

    public OpenRequest(Nav nav) {
        this.nav = nav;
    }
}

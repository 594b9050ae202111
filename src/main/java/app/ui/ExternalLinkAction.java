package app.ui;

import app.favorites.Nav;

/**
 * The user opened a link outside the app, as the analytics report it.
 */
public class ExternalLinkAction {

    public final Nav nav;

    public ExternalLinkAction(Nav nav) {
        this.nav = nav;
    }

    @Override
    public String toString() {
        return "ExternalLink " + nav.getTargetUrl();
    }
}

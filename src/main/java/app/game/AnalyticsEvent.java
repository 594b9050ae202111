package app.game;

/**
 * The actions of the user that the game counts, under the names the platform knows them by.
 */
public enum AnalyticsEvent {
    APP_OPEN("app_open"),
    NAV_ITEM("nav_item"),
    CODE("code"),
    ENABLE_BLUETOOTH("enable_bluetooth"),
    ABOUT_RATE("about_rate"),
    ABOUT_SEND_FEEDBACK("about_send_feedback"),
    INTERSTITIAL_CLICK("interstitial_click");

    private final String action;

    AnalyticsEvent(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return action;
    }
}

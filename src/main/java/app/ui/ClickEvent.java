package app.ui;

/**
 * The interstitial was clicked, towards its address.
 */
public class ClickEvent {

    public final String url;

    public ClickEvent(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "InterstitialClick " + url;
    }
}

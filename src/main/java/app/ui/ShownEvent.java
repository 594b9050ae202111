package app.ui;

/**
 * The interstitial was shown.
 */
public class ShownEvent {

    @Override
    public String toString() {
        return "InterstitialShown";
    }
}

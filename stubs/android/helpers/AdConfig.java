package helpers;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad service's placements: the ad service is not rebuilt here, so a placement
 * serves no ads, and the lists that show ads show their rows alone.
 */
public final class AdConfig {

    private final String page;

    private AdConfig(String page) {
        this.page = page;
    }

    /** The placement of the ads of a page. */
    public static AdConfig of(String page) {
        return new AdConfig(page);
    }

    public String getPage() {
        return page;
    }

    /** The ads that the service serves for the placement: none. */
    public List<View> loadAds(Context context) {
        return Collections.emptyList();
    }
}

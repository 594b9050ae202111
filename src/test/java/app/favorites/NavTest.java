/*
 * Checks that Nav maps a pin link to the share_pin route, with the latitude parsed from the path,
 * and maps a link carrying interstitial_fg_url to the interstitial image route shown by
 * InterstitialFragment.
 */
package app.favorites;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.InterstitialFragment;

@RunWith(RobolectricTestRunner.class)
public class NavTest {

    @Test
    public void aPinLinkAndALinkWithAnInterstitialTakeTheRoutesThatTheyName() {
        // Nav is initialised with the application before any link is parsed.
        Nav.init(RuntimeEnvironment.getApplication());

        Nav pin = new Nav(Uri.parse("eventapp:///pin/48.5_2.25_Meet%20here"));
        assertEquals("/share_pin", pin.getPath());
        assertEquals(48.5, pin.getLocation().getLatitude(), 0);

        Nav interstitial = new Nav(Uri.parse("eventapp:///events?serial=101&interstitial_fg_url=promo.png"));
        assertEquals("/interstitial_image", interstitial.getPath());
        assertEquals(InterstitialFragment.class.getName(), interstitial.getClassName());
    }
}

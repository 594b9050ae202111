/*
 * Checks that UrlFormatter fills the device token and user id placeholders and adds an https
 * scheme to an address that has none, while an address that already has a scheme passes through
 * unchanged.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.selbero.azimov.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlFormatterTest {

    @Test
    public void theContentsAddressesGetTheirPlaceholdersAndAScheme() {
        UrlFormatter formatter = new UrlFormatter();
        String token = new AppInfo().deviceToken();
        // With no user logged in, {user_id} becomes -1. The token comes from a new AppInfo, so it
        // has to match the token the formatter reads.
        assertEquals("https://example.com/a?device=" + token + "&user=-1",
                formatter.format(RuntimeEnvironment.getApplication(), "example.com/a?device={device_token}&user={user_id}"));
        assertEquals("eventapp:///about", formatter.format(RuntimeEnvironment.getApplication(), "eventapp:///about"));
    }
}

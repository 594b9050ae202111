/*
 * Logs in against the test API server and revokes the stored access token on the server. It then
 * sends a messages request and checks that the request still succeeds with the server's first
 * message and that the stored token has been replaced.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.user.UserManager;
import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.services.AppServices;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiEndpoint;
import app.auth.TokenStore;
import app.services.EbApiRequest;
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    @Test
    public void rejectedTokenIsRefreshedAndTheRequestRetriedWithTheNewOne() throws Exception {
        // One-element arrays let the lambdas write results that the test reads after settling.
        boolean[] loggedIn = new boolean[1];
        AppServices.getInstance().login("ada@example.com", "analytical", result -> loggedIn[0] = result);
        AppStart.settle();
        assertTrue(loggedIn[0]);
        UserManager users = AppRegistry.getInstance().get(UserManager.class);
        String rejected = TokenStore.load(users).getAccessToken();
        // Revoking makes the server reject this token, forcing the request below to refresh and
        // retry.
        server.server().revoke(rejected);

        JSONObject[] reply = new JSONObject[1];
        EbApiRequest.create(ApiEndpoint.psn_messages).setGet()
                .setObjectCallback((success, request, json) -> reply[0] = success ? json : null)
                .enqueue();
        AppStart.settle();

        assertEquals("Welcome to the summit!",
                reply[0].getJSONArray("messages").getJSONObject(0).getString("message"));
        // The store holds a different token afterwards, so the refreshed token was saved, not only
        // used for the retry.
        assertNotEquals(rejected, TokenStore.load(users).getAccessToken());
    }
}

/*
 * Checks that RoleRequest returns the roles of the logged-in user only, with each role rendered as
 * its name, or as "name: value" when it has a value.
 */
package app.roles;

import static org.junit.Assert.assertEquals;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.services.AppServices;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.UserSession;
import app.user.RoleInfo;

@RunWith(RobolectricTestRunner.class)
public class RoleRequestTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    private static List<String> roles(String userId) {
        // blockingGet waits for the fetch to complete, so this helper needs no settle. A role with
        // a null value renders as its bare name, such as "speaker"; one with a value renders as
        // "track: Compilers".
        return new RoleRequest(userId).fetch().toList().blockingGet().stream().map(role -> role.getValue() == null ? role.getName() : role.getName() + ": " + role.getValue())
                .collect(Collectors.toList());
    }

    @Test
    public void rolesAreThoseOfTheUserLoggedInOnly() throws Exception {
        // Before any login, the session's user id gets an empty list.
        assertEquals(List.of(), roles(UserSession.get().getUserId()));

        AppServices.getInstance().login("grace@example.com", "compiler", result -> { });
        AppStart.settle();

        assertEquals(List.of("speaker", "attendee", "track: Compilers"), roles(UserSession.get().getUserId()));
        // Even while logged in, asking for another user's id yields no roles.
        assertEquals(List.of(), roles("someone else"));
    }
}

/*
 * With a fresh AccountSession that has neither a login name nor an auth key, the password-reset
 * address is the default page with the given id passed as the pid query parameter.
 */
package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {

    @Test
    public void withoutAConfiguredAccountTheResetPageIsTheDefaultOne() {
        AccountSession session = new AccountSession();
        assertFalse(session.hasLoginName());
        assertFalse(session.hasAuthKey());
        assertEquals("https://passwordreset.example/?pid=eventapp", session.buildPasswordResetUrl("eventapp"));
    }
}

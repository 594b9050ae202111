/*
 * Checks what a login leaves behind. After a successful login the badge code is stored and
 * AccountService's request yields a start path; after a refused one the code stays empty and there
 * is no start. accountStart reads the body of the first response of a fresh fetch, or null when
 * there is none.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.services.SyncUserStore;
import remote.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    private static String accountStart() {
        return new AccountService().getRequest().fetch().first().map(ApiResponse::getBody).orElse(null);
    }

    @Test
    public void loginKeepsTheBadgeCodeAndGivesTheAccountItsStart() throws Exception {
        // Before any login there is no account start to read.
        assertNull(accountStart());

        AtomicReference<Boolean> result = new AtomicReference<>();
        AppServices.getInstance().login("grace@example.com", "compiler", result::set);
        AppStart.settle();

        assertEquals(Boolean.TRUE, result.get());
        // The badge code from the login reply is kept in SyncUserStore as a string.
        assertEquals("2", SyncUserStore.getQrCode());
        assertEquals("/events", accountStart());
    }

    @Test
    public void refusedLoginKeepsNoBadgeCodeNorStart() throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        AppServices.getInstance().login("grace@example.com", "wrong", result::set);
        AppStart.settle();

        assertEquals(Boolean.FALSE, result.get());
        // A refused login leaves the code as an empty string, not null.
        assertEquals("", SyncUserStore.getQrCode());
        assertNull(accountStart());
    }
}

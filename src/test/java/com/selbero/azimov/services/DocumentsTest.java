/*
 * Covers two flows against the test API server. In the first, PdfRequest downloads a document into
 * files/documents and falls back to that copy once the server stops. In the second,
 * Requester.refreshToken replaces the stored token and reports a refused renewal. Each callback
 * appends a short result string, so the order and outcome of the async calls can be checked after
 * AppStart.settle.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.model.PdfRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.services.SyncUserStore;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aDocumentIsDownloadedOnceAndItsOfflineCopyServesWhenTheServerIsGone() throws Exception {
        String url = server.server().getBaseUrl() + "/documents/Programme.pdf";
        List<String> results = new ArrayList<>();
        PdfRequest.download(context, url, true, "Programme.pdf",
                (file, type, message, success) -> results.add(success + " " + (file == null ? null : file.getName())), null, "web");
        AppStart.settle();
        File copy = new File(context.getFilesDir(), "documents/Programme.pdf");
        // The copy is decoded as ISO-8859-1 so every byte maps to one char and the PDF text
        // operator can be found by plain substring search.
        assertTrue(new String(Files.readAllBytes(copy.toPath()), "ISO-8859-1").contains("(Programme) Tj"));

        // With the server stopped, any later result can only come from the stored copy.
        server.server().stop();
        PdfRequest.download(context, url, true, "Programme.pdf",
                (file, type, message, success) -> results.add(success + " " + (file == null ? null : file.getName())), null, "web");
        // The call passing true is served from the stored copy, while this call passing false
        // fails with a null file, giving false null.
        PdfRequest.download(context, url, false, "Programme.pdf",
                (file, type, message, success) -> results.add(success + " " + file), null, "web");
        AppStart.settle();
        assertEquals(List.of("true Programme.pdf", "true Programme.pdf", "false null"), results);
    }

    @Test
    public void theSessionIsRenewedWithItsRefreshTokenAndARefusedRenewalSaysSo() throws Exception {
        AppServices.getInstance().login("ada@example.com", "analytical", result -> { });
        AppStart.settle();
        // The first token is kept to show that the refresh replaced it.
        String first = SyncUserStore.getTokenFor(SyncUserStore.getCurrentUserKey());
        List<String> results = new ArrayList<>();
        Requester.refreshToken((success, status) -> results.add(success + " " + status));
        AppStart.settle();
        assertNotEquals(first, SyncUserStore.getTokenFor(SyncUserStore.getCurrentUserKey()));

        // Overwriting the refresh token with a value the server does not know makes the next
        // renewal be refused.
        SyncUserStore.getPrefsFor(SyncUserStore.getCurrentUserKey()).putString(SyncUserStore.KEY_USER_REFRESH_TOKEN, "stale");
        Requester.refreshToken((success, status) -> results.add(success + " " + status));
        AppStart.settle();
        // The first renewal reports success with status 200, and the refused one reports false
        // with 401.
        assertEquals(List.of("true 200", "false 401"), results);
    }
}

/*
 * Checks two request paths. An ApiRequest whose response body is cut short must still call its
 * handler, and EbApiRequest must copy the stored user role into the role query parameter
 * unchanged. The first test answers from a one-shot socket server that runs on a free loopback
 * port in its own thread.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.ApiEndpoint;
import app.services.EbApiRequest;
import app.services.SyncUserStore;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Test
    public void aResponseWhoseBodyBreaksOffStillReachesItsHandler() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // request.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    // The request is read before the reply is written, so the client has finished
                    // sending first.
                    client.getInputStream().read(new byte[4096]);
                    // The header promises 100 bytes, but only four follow before the socket
                    // closes, so reading the body fails partway.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"a\""
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                    // the request's own failure is what the test reads
                }
            }).start();
            BlockingQueue<Boolean> answers = new LinkedBlockingQueue<>();
            ApiRequest.create(RuntimeEnvironment.getApplication(), "http://"
                    + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort() + "/v1/content/")
                    .setGet().setResponseHandler((success, response, fromCache) -> answers.add(response == null)).enqueue();
            // True means the handler ran without a response; if it never runs, poll returns null
            // after ten seconds and the test fails.
            assertEquals(Boolean.TRUE, answers.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void theUsersRoleIsSentAsItIs() {
        // The role contains a space and capitals, and it must reach the URL exactly as stored.
        SyncUserStore.setUserGameRole(SyncUserStore.getCurrentUserKey(), "Game Master");
        assertEquals("Game Master", EbApiRequest.create(ApiEndpoint.content_download).withRole().setGet()
                .buildUrl().getQueryParameter("role"));
    }
}

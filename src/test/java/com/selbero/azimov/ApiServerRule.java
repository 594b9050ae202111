package com.selbero.azimov;

import android.net.Uri;

import com.selbero.azimov.model.PrefsFactory;

import java.io.File;

import org.junit.rules.ExternalResource;

import app.api.ApiEndpoint;
import platform.ApiServer;

/**
 * Runs the API server stand-in on the repo's data file for a test, with the app pointed at it.
 * Every test's server takes the port of the first one: the app's client for authenticated
 * requests is built once, on the first server's address.
 */
public class ApiServerRule extends ExternalResource {

    private static int port;

    private ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = new ApiServer(new File("stubs/data/event.json"), port);
        server.start();
        port = Uri.parse(server.getBaseUrl()).getPort();
        PrefsFactory.getGlobal().putString(ApiEndpoint.PREF_BASE_URL, server.getBaseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public ApiServer server() {
        return server;
    }
}

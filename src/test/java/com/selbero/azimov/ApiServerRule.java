package com.selbero.azimov;

import org.junit.rules.ExternalResource;

import platform.ApiServer;

/**
 * Runs the API server stand-in on the repo's data file for a test, with the app pointed at it.
 */
public class ApiServerRule extends ExternalResource {

    private ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = AppStart.startServer("stubs/data/event.json");
    }

    @Override
    protected void after() {
        server.stop();
    }

    public ApiServer server() {
        return server;
    }
}

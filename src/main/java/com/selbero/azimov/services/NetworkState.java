package com.selbero.azimov.services;

/**
 * Whether the device is online.
 */
public final class NetworkState {

    private NetworkState() {
    }

    public static boolean isConnected() {
        return AppServices.getInstance().isConnected();
    }
}

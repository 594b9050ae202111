package com.selbero.azimov.services;

/**
 * Where a session's registration request stands with the platform.
 */
public enum RequestType {
    NONE,
    PENDING,
    REGISTERED,
    UNREGISTERED
}

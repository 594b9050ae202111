/*
 * Takes a request type at construction and keeps no state.
 */
package app.services;

import com.selbero.azimov.services.RequestType;

public class ServiceConfig {
    public ServiceConfig(final RequestType type) {

    }
}

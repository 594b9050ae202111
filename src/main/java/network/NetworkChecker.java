package network;

import com.selbero.azimov.Controller;

import util.AppUtils;

/**
 * Whether the device is online.
 */
public class NetworkChecker {

    public boolean isOnline() {
        return AppUtils.isOnline(Controller.getAppContext());
    }
}

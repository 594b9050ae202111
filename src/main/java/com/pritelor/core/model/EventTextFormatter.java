package com.pritelor.core.model;

/**
 * The footer of the messages that users send about the app: its app and event codes, the app's
 * version and the device.
 */
public final class EventTextFormatter {

    private EventTextFormatter() {
    }

    public static String format(AccountInfo account) {
        return "\n\n\n----\nApp Code: " + account.getAppCode() + "\nEvent Code: " + account.getEventCode()
                + "\nApp Version: " + account.getAppVersion() + "\nDevice: " + account.getDeviceManufacturer() + " "
                + account.getDeviceModel() + ", Android " + account.getOsVersion();
    }
}

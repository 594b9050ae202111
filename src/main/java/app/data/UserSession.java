package app.data;

import com.selbero.azimov.services.AppServices;

/**
 * The user logged in, as the lists of people see it.
 */
public final class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    private UserSession() {
    }

    public static UserSession get() {
        return INSTANCE;
    }

    /** The key of the user logged in (the device's user while nobody is). */
    public String getUserId() {
        return app.services.SyncUserStore.getCurrentUserKey();
    }

    /** The platform's id of the user's attendee; null while nobody is logged in. */
    public static String getAttendeeId() {
        AppServices services = AppServices.getInstance();
        return services.isLoggedIn() ? String.valueOf(services.getCurrentUserId()) : null;
    }
}

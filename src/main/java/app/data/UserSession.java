package app.data;

import com.selbero.azimov.services.AppServices;

/**
 * The user logged in, as the lists of people see it.
 */
public final class UserSession {

    private UserSession() {
    }

    /** The platform's id of the user's attendee; null while nobody is logged in. */
    public static String getAttendeeId() {
        AppServices services = AppServices.getInstance();
        return services.isLoggedIn() ? String.valueOf(services.getCurrentUserId()) : null;
    }
}

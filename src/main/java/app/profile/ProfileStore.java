package app.profile;

import com.selbero.azimov.services.AppServices;

import app.callbacks.PrefsEditor;
import app.services.SyncUserStore;

/**
 * The user's profile settings, kept in the preferences of the user logged in, and the features
 * that the profile can use.
 */
public class ProfileStore {

    /** The profile's settings. */
    public static class Profile {

        private static final String KEY_ANALYTICS = "profile_analytics_enabled";
        private static final String KEY_LOCATION = "profile_location_enabled";

        private static PrefsEditor prefs() {
            return SyncUserStore.getPrefsFor(SyncUserStore.getCurrentUserKey());
        }

        public boolean isAnalyticsEnabled() {
            return prefs().getBoolean(KEY_ANALYTICS, true);
        }

        public void setAnalyticsEnabled(boolean enabled) {
            prefs().putBoolean(KEY_ANALYTICS, enabled);
        }

        public boolean isLocationEnabled() {
            return prefs().getBoolean(KEY_LOCATION, false);
        }

        public void setLocationEnabled(boolean enabled) {
            prefs().putBoolean(KEY_LOCATION, enabled);
        }
    }

    /** What the profile can use: its location and its analytics need a user logged in with a profile. */
    public static class Features {

        public boolean isLocationAvailable() {
            return AppServices.getInstance().hasProfile();
        }

        public boolean isAnalyticsAvailable() {
            return AppServices.getInstance().isLoggedIn();
        }
    }

    private final Profile profile = new Profile();
    private final Features features = new Features();

    public Profile getProfile() {
        return profile;
    }

    public Features getFeatures() {
        return features;
    }
}

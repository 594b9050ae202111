package app.search;

import com.pritelor.core.model.AppRegistry;

import app.preferences.PreferenceToggle;
import app.profile.ProfileStore;

import java.util.function.Function;

import app.events.EventPublisher;

/**
 * The analytics module, under the key the app's registry keeps it: the events that screens and
 * actions report (searches, favorite changes, links followed) go, mapped by the reporter's
 * function, to the app's reports.
 */
public class AnalyticsModule {

    /** The user that the reports are of; none until the settings name one. */
    public static class Session {

        private volatile String user;

        public void setUser(String user) {
            this.user = user;
        }
    }

    private final PreferenceToggle preference = new PreferenceToggle();
    private final Session session = new Session();

    /** Whether the profile of the user lets its analytics be reported. */
    private static boolean profileAllows() {
        ProfileStore profiles = AppRegistry.getInstance().get(ProfileStore.class);
        return profiles == null || profiles.getProfile().isAnalyticsEnabled();
    }

    /** Hands each event, mapped by its function, to the reports while the preference lets it. */
    public class Reporter {

        public <T> void publish(T event, Function<T, ?> mapper) {
            if (preference.isEnabled() && !preference.isOff() && profileAllows()) {
                Object report = mapper.apply(event);
                EventPublisher.publish(session.user == null ? report : session.user + ": " + report);
            }
        }

        public <T> void submit(T event, Function<T, ?> mapper) {
            publish(event, mapper);
        }

        public <T> void post(T event, Function<T, ?> mapper) {
            publish(event, mapper);
        }

        public <T> void track(T event, Function<T, ?> mapper) {
            publish(event, mapper);
        }

        public <T> void report(T event, Function<T, ?> mapper) {
            publish(event, mapper);
        }
    }

    private final Reporter reporter = new Reporter();

    public PreferenceToggle getPreference() {
        return preference;
    }

    public Reporter getRequests() {
        return reporter;
    }

    public Session getSearchSession() {
        return session;
    }

    public Reporter getPublisher() {
        return reporter;
    }

    public Reporter getSearchEvents() {
        return reporter;
    }

    public Reporter getTracker() {
        return reporter;
    }

    public Reporter getResultReporter() {
        return reporter;
    }
}

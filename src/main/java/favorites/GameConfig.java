package favorites;

import app.config.AppConfig;
import app.config.NavigationConfig;

/**
 * Each getter reads the static configuration on every call, so values reflect the current config.
 */
public class GameConfig {

    /**
     * @return the event id
     */
    public String getEventId() {
        return AppConfig.getEventId();
    }

    /**
     * @return the event name
     */
    public String getEventName() {
        return NavigationConfig.getEventName();
    }

    /**
     * @return is voting enabled?
     */
    public boolean isVotingEnabled() {
        return AppConfig.isVotingEnabled();
    }
}

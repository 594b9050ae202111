package app.game;

/**
 * The user's score and rank changed.
 */
public class UserStatsChangedEvent {

    private final UserStats stats;

    public UserStatsChangedEvent(UserStats stats) {
        this.stats = stats;
    }

    public UserStats getUserStats() {
        return stats;
    }
}

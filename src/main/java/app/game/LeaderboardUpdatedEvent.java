/*
 * Carries the whole leaderboard, as parsed entries, in one event. The list is held as given.
 */
package app.game;

import java.util.ArrayList;

/**
 * The leaderboard came from the platform.
 */
public class LeaderboardUpdatedEvent {

    private final ArrayList<LeaderboardEntry> entries;

    public LeaderboardUpdatedEvent(ArrayList<LeaderboardEntry> entries) {
        this.entries = entries;
    }

    public ArrayList<LeaderboardEntry> getEntries() {
        return entries;
    }
}

/*
 * Reads one leaderboard row from the platform's JSON. Rank and score default to 0, and the name to
 * an empty string, when absent.
 */
package app.game;

import org.json.JSONObject;

/**
 * A player on the leaderboard: rank, name, score and attendee id.
 */
public class LeaderboardEntry {

    private final int rank;
    private final String name;
    private final int score;
    private final long attendeeId;

    public LeaderboardEntry(JSONObject entryJson) {
        rank = entryJson.optInt("rank");
        name = entryJson.optString("name");
        score = entryJson.optInt("score");
        // -1 marks a row with no attendee id.
        attendeeId = entryJson.optLong("attendee_id", -1);
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public long getAttendeeId() {
        return attendeeId;
    }
}

/*
 * Score, rank and player count read from a rank JSON object. A missing key leaves that value null,
 * and the no-argument constructor leaves all three null.
 */
package app.game;

import org.json.JSONObject;

public class UserStats {
    private Integer score;
    private Integer rank;
    private Integer players;

    public UserStats() {
    }

    public Integer getScore() {
        return score;
    }

    public Integer getRank() {
        return rank;
    }

    public Integer getPlayers() {
        return players;
    }

    public UserStats( JSONObject statsJson ) {
        // has() separates a missing key (null) from a present one. A present non-numeric value
        // gives 0 through optInt. For example, {"rank":3} gives rank 3, with players and score
        // null.
        rank = statsJson.has( "rank" ) ? statsJson.optInt( "rank" ) : null;
        players = statsJson.has( "players" ) ? statsJson.optInt( "players" ) : null;
        score = statsJson.has( "score" ) ? statsJson.optInt( "score" ) : null;
    }
}

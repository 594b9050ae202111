package app.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.SearchLoader;

/**
 * The user's connections among the entries of the indexes (speakers, exhibitors): those the user
 * keeps as favorites (first degree) and, from the second degree, those of the same events.
 */
public final class ConnectionQueries {

    private ConnectionQueries() {
    }

    /** The connections of the indexes named by the types (all for none), up to the degree. */
    public static SearchLoader create(Context context, String[] types, int maxDegree) {
        List<String> args = new ArrayList<>();
        String favorites = "SELECT f.serial FROM favorite f WHERE f.type = 'event'";
        StringBuilder sql = new StringBuilder("SELECT e.serial AS _id, e.*, CASE WHEN e.serial IN (" + favorites
                + ") THEN 1 ELSE 2 END AS degree FROM event e WHERE e.event_type IS NOT NULL AND (e.serial IN ("
                + favorites + ")");
        if (maxDegree >= 2) {
            sql.append(" OR e.parent_ref IN (SELECT p.parent_ref FROM event p WHERE p.serial IN (" + favorites + "))");
        }
        sql.append(")");
        if (types != null && types.length > 0) {
            sql.append(" AND e.event_type IN (SELECT serial FROM event_type WHERE name IN (")
                    .append(String.join(", ", Collections.nCopies(types.length, "?"))).append("))");
            Collections.addAll(args, types);
        }
        sql.append(" ORDER BY degree, e.sort_order, e.name");
        return new SearchLoader(context, sql.toString(), args.toArray(new String[0]));
    }
}

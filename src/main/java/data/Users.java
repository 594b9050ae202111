package data;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.AppConfig;
import util.SearchLoader;

/**
 * The places that the user keeps: the user's favorite venues.
 */
public final class Users {

    private Users() {
    }

    /** The text that the configuration filters the venues' names by; null for none. */
    public static String getDefaultFilter() {
        return AppConfig.getVenueFilter();
    }

    /**
     * The user's favorite venues whose name holds the filter, in the venue categories named by the
     * types (all for none), in their order.
     */
    public static SearchLoader createQuery(Context context, String filter, String[] types) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT venue.serial AS _id, venue.* FROM venue"
                + " WHERE venue.serial IN (SELECT serial FROM favorite WHERE type = 'venue')");
        if (!TextUtils.isEmpty(filter)) {
            sql.append(" AND venue.name LIKE ?");
            args.add("%" + filter + "%");
        }
        if (types != null && types.length > 0) {
            sql.append(" AND venue.serial IN (SELECT i.item_serial FROM category_item i JOIN venue_category c"
                    + " ON i.category_serial = c.serial WHERE i.type = 'venue_category' AND c.name IN (")
                    .append(String.join(", ", Collections.nCopies(types.length, "?"))).append("))");
            Collections.addAll(args, types);
        }
        sql.append(" ORDER BY venue.sort_order, venue.name");
        return new SearchLoader(context, sql.toString(), args.toArray(new String[0]));
    }
}

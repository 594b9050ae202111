package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.SearchLoader;

/**
 * An attendee of the event, from the attendee directory.
 */
public class AttendeeModel extends Event {

    private static final String ROWS = "SELECT attendee.serial AS _id, attendee.* FROM attendee";
    private static final String ORDER = " ORDER BY last_name COLLATE NOCASE, first_name COLLATE NOCASE";

    public AttendeeModel(long serial) {
        super("attendee", serial);
    }

    /** The attendee with the platform id. */
    public static SearchLoader query(Context context, String attendeeId) {
        return new SearchLoader(context, ROWS + " WHERE original_serial = ?" + ORDER, attendeeId);
    }

    /** The other attendees in any of the categories named by types. */
    public static SearchLoader queryByTypes(Context context, String attendeeId, String[] types) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(attendeeId));
        StringBuilder sql = new StringBuilder(ROWS + " WHERE (original_serial IS NULL OR original_serial != ?)");
        if (types != null && types.length > 0) {
            sql.append(" AND serial IN (SELECT i.item_serial FROM category_item i JOIN attendee_category c")
                    .append(" ON i.category_serial = c.serial WHERE i.type = 'attendee_category' AND c.name IN (")
                    .append(String.join(", ", Collections.nCopies(types.length, "?"))).append("))");
            Collections.addAll(args, types);
        }
        return new SearchLoader(context, sql + ORDER, args.toArray(new String[0]));
    }

    /**
     * The attendees of a category (all for a negative id), kept to those also in the filter
     * category when one is given.
     */
    public static SearchLoader queryByCategory(Context context, long categoryId, String filter) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder(ROWS + " WHERE 1");
        for (String category : new String[]{categoryId < 0 ? null : String.valueOf(categoryId), filter}) {
            if (category != null) {
                sql.append(" AND serial IN (SELECT item_serial FROM category_item")
                        .append(" WHERE type = 'attendee_category' AND category_serial = ?)");
                args.add(category);
            }
        }
        return new SearchLoader(context, sql + ORDER, args.toArray(new String[0]));
    }

    /** The attendees whose name or company holds the text. */
    public static SearchLoader searchLoader(Context context, String query) {
        String like = "%" + query + "%";
        return new SearchLoader(context, ROWS + " WHERE first_name || ' ' || last_name LIKE ? OR company LIKE ?"
                + ORDER, like, like);
    }

    public static SearchLoader createSearchLoader(Context context, String query) {
        return searchLoader(context, query);
    }

    public String getFirstName() {
        return getString("first_name");
    }

    public String getLastName() {
        return getString("last_name");
    }

    @Override
    public String getName() {
        String first = getFirstName();
        String last = getLastName();
        return TextUtils.isEmpty(first) ? last : TextUtils.isEmpty(last) ? first : first + " " + last;
    }

    /** Whether the attendee is in the directory and open to others. */
    public boolean isAccessible() {
        Long accessible = getLong("accessible");
        return accessible != null && accessible != 0;
    }
}

package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import util.SearchLoader;

/**
 * The action links of the link table, in their sections: a section is named by the link's
 * section column, and "0" stands for all the links. A parent ref other than "0" keeps the links
 * of that event. The links have no completed or hidden state in this content, so both flags keep
 * every link.
 */
public final class SectionRepository {

    private static final String LINKS = "SELECT serial AS _id, title, url, image_url, section FROM link";

    private SectionRepository() {
    }

    /** The links of the section, in their order. */
    public static SearchLoader createLoader(Context context, String sectionRef, String parentRef, String navPageRef,
                                            boolean showCompleted, boolean showHidden) {
        List<String> args = new ArrayList<>();
        String where = ofParent(parentRef, args);
        if (sectionRef != null && !sectionRef.equals("0")) {
            where += " AND section = ?";
            args.add(sectionRef);
        }
        return new SearchLoader(context, LINKS + where + " ORDER BY sort_order, title", args.toArray(new String[0]));
    }

    /** The sections, as rows of their ref and their name, in the order of their first links. */
    public static Cursor queryCursor(String parentRef, String navPageRef, boolean showCompleted, boolean showHidden) {
        List<String> args = new ArrayList<>();
        return DatabaseHelper.getDatabase().rawQuery("SELECT section, section FROM link" + ofParent(parentRef, args)
                + " AND section IS NOT NULL GROUP BY section ORDER BY MIN(sort_order)", args.toArray(new String[0]));
    }

    /** The layouts of the page's rows, one row each: the links are laid out as a list. */
    public static Cursor queryRows(String navPageRef, boolean showCompleted, boolean showHidden) {
        return DatabaseHelper.getDatabase().rawQuery("SELECT 'list' FROM link LIMIT 1");
    }

    private static String ofParent(String parentRef, List<String> args) {
        if (parentRef == null || parentRef.equals("0")) {
            return " WHERE 1";
        }
        args.add(parentRef);
        return " WHERE event_serial = ?";
    }
}

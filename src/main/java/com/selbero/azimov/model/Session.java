package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;

import java.util.List;

import app.favorites.Nav;
import app.util.Navigator;
import util.SearchLoader;

/**
 * A session of the event, as the lists of the user's sessions show it.
 */
public class Session extends EventTimeFilter {

    public Session(long serial) {
        super(serial);
    }

    /** The sessions of the ids by start; none for no ids. */
    public static Loader<Cursor> queryByIds(Context context, List<Long> ids) {
        return ids.isEmpty() ? SearchLoader.empty(context)
                : new EventQuery().withIds(ids).orderBy("event.time_start").ascending(true).build();
    }

    /** Opens the session's page. */
    public void show() {
        Navigator.open(new Nav(this));
    }
}

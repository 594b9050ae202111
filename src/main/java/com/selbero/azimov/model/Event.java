package com.selbero.azimov.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.services.AppServices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;
import app.repository.FeedbackRepository;
import app.util.EventBus;
import content.EventContent;
import util.SearchLoader;

/**
 * An item of the event's content, by its serial: a row of the event table (events, sessions and
 * the entries of the indexes), or of another content table for the models that extend it. Its
 * type is the name of its table.
 */
public class Event implements TextModel {

    protected final long serial;
    private final String table;
    private ContentValues values;

    public Event(long serial) {
        this("event", serial);
    }

    protected Event(String table, long serial) {
        this.table = table;
        this.serial = serial;
    }

    /** The model of an item of the given type. */
    public static Event fromKey(String type, long serial) {
        switch (type) {
            case "venue":
                return new VenueModel(serial);
            case "attendee":
                return new AttendeeModel(serial);
            case "event_type":
                return new CategoryModel(serial);
            case "event_category":
            case "event_type_category":
            case "venue_category":
            case "attendee_category":
                return new CategoryModel(type, serial);
            case "link":
                return new LinkModel(serial);
            default:
                return new SearchEvent(serial);
        }
    }

    /** The type of the items that a route shows; null for a route that shows none. */
    static String typeForPath(String path) {
        if (path == null) {
            return null;
        }
        switch (path) {
            case "/events":
            case "/event_category":
                return "event";
            case "/venues":
            case "/venue_category":
            case "/map":
            case "/internal_map_detail":
                return "venue";
            case "/attendees":
            case "/attendee_category":
            case "/attendee_list":
                return "attendee";
            case "/indexes":
                return "event_type";
            case "/index_category":
                return "event_type_category";
            default:
                return null;
        }
    }

    /** The item of the route's type with the serial, or null. */
    public static Event findByPath(String path, long serial) {
        String type = typeForPath(path);
        Event model = type == null ? null : fromKey(type, serial);
        return model != null && model.exists() ? model : null;
    }

    /** The item of the type whose platform id is the serial, or null. */
    public static Event findByRef(String type, long serial) {
        long local = idForType(type, String.valueOf(serial));
        return local < 0 ? null : fromKey(type, local);
    }

    /** The serial of the route's item with the platform id; -1 when there is none. */
    public static long idFor(String path, String originalSerial) {
        String type = typeForPath(path);
        return type == null ? -1L : idForType(type, originalSerial);
    }

    private static long idForType(String type, String originalSerial) {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                "SELECT serial FROM " + fromKey(type, -1).getTable() + " WHERE original_serial = ?", originalSerial)) {
            return row.moveToFirst() ? row.getLong(0) : -1L;
        }
    }

    /**
     * The events and sessions whose name holds the text, as the discover screen's items: type,
     * serial, title, image, description, keywords, kind (1, one column) and colour.
     */
    public static Cursor queryEvents(Database db, String search) {
        return db.rawQuery(DISCOVER_ROWS + " WHERE event_type IS NULL AND name LIKE ? ORDER BY time_start",
                "%" + search + "%");
    }

    public static Cursor queryAllEvents(Database db) {
        return db.rawQuery(DISCOVER_ROWS + " WHERE event_type IS NULL ORDER BY time_start");
    }

    private static final String DISCOVER_ROWS =
            "SELECT 'event', serial, name, image_url, description, name_index, 1, NULL FROM event";

    /** The names of the indexes, in their order. */
    public static String[] getEntityTypes() {
        return Database.names(DatabaseHelper.getDatabase().rawQuery(
                "SELECT name FROM event_type ORDER BY sort_order, name"));
    }

    /**
     * The entries of an index category (or of all indexes with showAll), in the order of the given
     * columns; parentId, when not negative, keeps the entries under that parent.
     */
    public static SearchLoader createLoader(Context context, long categoryId, long parentId, boolean showAll,
                                            String... orderBy) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT serial AS _id, * FROM event WHERE event_type IS NOT NULL");
        if (!showAll) {
            sql.append(" AND event_type = ?");
            args.add(String.valueOf(categoryId));
        }
        if (parentId >= 0) {
            sql.append(" AND parent_ref = ?");
            args.add(String.valueOf(parentId));
        }
        sql.append(" ORDER BY ").append(String.join(", ", orderBy));
        return new SearchLoader(context, sql.toString(), args.toArray(new String[0]));
    }

    /** Opens the item's screen: the main activity shows the items posted on the bus. */
    public void open() {
        EventBus.openDetail(this);
    }

    /** The item's description as its text; empty for none. */
    @Override
    public String getText() {
        String text = getDescription();
        return text == null ? "" : text;
    }

    /** Whether entries of the indexes (speakers, exhibitors) belong to the item. */
    @Override
    public boolean hasAttendees() {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                "SELECT 1 FROM event WHERE parent_ref = ? AND event_type IS NOT NULL LIMIT 1", String.valueOf(serial))) {
            return row.moveToFirst();
        }
    }

    /** The serial that the item's saved values refer to. */
    public long getSerialRef() {
        return serial;
    }

    /**
     * The user's saved value of the set for the item, as rows of _id, value, title, subtitle,
     * link, picture_url, table_name and serial_ref.
     */
    public SearchLoader createFeedbackLoader(String feedbackSet) {
        return new SearchLoader(Controller.getAppContext(), "SELECT rowid AS _id, value, feedback_set AS title,"
                + " '' AS subtitle, '' AS link, '' AS picture_url, item_type AS table_name, serial AS serial_ref"
                + " FROM feedback WHERE item_type = ? AND serial = ? AND feedback_set = ?",
                table, String.valueOf(serial), feedbackSet == null ? "" : feedbackSet);
    }

    /** The user's saved value of the set for the item; null for none. */
    public String getFeedbackValue(String feedbackSet) {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                "SELECT value FROM feedback WHERE item_type = ? AND serial = ? AND feedback_set = ?",
                table, String.valueOf(serial), feedbackSet == null ? "" : feedbackSet)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /**
     * Saves the values that the user entered: a value whose key is a column of the item's table
     * goes into its row, any other into the user's saved values of the item.
     */
    public void saveValues(Map<? extends String, ? extends String> entered) {
        List<String> columns = DatabaseHelper.getDatabase().columns(table);
        boolean answered = false;
        for (Map.Entry<? extends String, ? extends String> entry : entered.entrySet()) {
            if (columns.contains(entry.getKey()) && !entry.getKey().equals("serial")) {
                DatabaseHelper.getDatabase().execute("UPDATE " + table + " SET " + entry.getKey() + " = ? WHERE serial = ?",
                        entry.getValue(), serial);
            } else {
                DatabaseHelper.getDatabase().execute("INSERT OR REPLACE INTO feedback (item_type, serial, feedback_set, value)"
                        + " VALUES (?, ?, ?, ?)", table, serial, entry.getKey(), entry.getValue());
                answered = true;
            }
        }
        values = null;
        if (answered && AppServices.getInstance().isLoggedIn()) {
            FeedbackRepository.getInstance().sendAnswers(null);
        }
    }

    /** The entries of the indexes that belong to the item; for a venue, the events held there. */
    public SearchLoader createEntityLoader(Context context) {
        return "venue".equals(table)
                ? new SearchLoader(context, "SELECT serial AS _id, * FROM event WHERE venue_serial = ?"
                        + " ORDER BY time_start, sort_order", String.valueOf(serial))
                : new SearchLoader(context, "SELECT serial AS _id, * FROM event WHERE parent_ref = ?"
                        + " AND event_type IS NOT NULL ORDER BY sort_order, name", String.valueOf(serial));
    }

    /** The item's reminder. */
    public EventContent load() {
        return new EventContent(this);
    }

    /** The serial as the routes carry it. */
    public String getSerial() {
        return String.valueOf(serial);
    }

    public long getId() {
        return serial;
    }

    public long id() {
        return serial;
    }

    public String getTable() {
        return table;
    }

    public String getType() {
        return table;
    }

    public String getObjType() {
        return table;
    }

    /** The route that shows items of this type. */
    public String getPath() {
        switch (table) {
            case "venue":
                return "/venues";
            case "attendee":
                return "/attendees";
            case "event_type":
                return "/indexes";
            default:
                return "/events";
        }
    }

    /** The item's row, read once; empty when the table has no such row. */
    protected synchronized ContentValues values() {
        if (values == null) {
            values = new ContentValues();
            try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                    "SELECT * FROM " + table + " WHERE serial = ?", String.valueOf(serial))) {
                if (row.moveToFirst()) {
                    DatabaseUtils.cursorRowToContentValues(row, values);
                }
            }
        }
        return values;
    }

    /** Whether the content holds the item. */
    public boolean exists() {
        return values().size() > 0;
    }

    /** Whether the content still holds the item, so that it can be shown. */
    public boolean isLive() {
        return exists();
    }

    /** Whether the item is of the type, or has a value for the column. */
    public boolean has(String key) {
        return table.equals(key) || values().get(key) != null;
    }

    public String getString(String column) {
        return values().getAsString(column);
    }

    public Long getLong(String column) {
        return values().getAsLong(column);
    }

    public String getAttribute(String name) {
        return getString(name);
    }

    public String getName() {
        return getString("name");
    }

    public String name() {
        return getName();
    }

    public String getDescription() {
        return getString("description");
    }

    public String getUrl() {
        return getString("url");
    }

    public String getImageUrl() {
        return getString("image_url");
    }

    public String getOriginalSerial() {
        return getString("original_serial");
    }

    /** The platform's id of the event that the item belongs to. */
    public String getEventId() {
        return getString("event_id");
    }

    /** The platform's ids of the item and of the items it belongs to, separated by commas. */
    public String getIdList() {
        String ids = getString("id_list");
        return ids == null ? "" : ids;
    }

    public Date getStartDate() {
        return date("time_start");
    }

    public Date getEndDate() {
        return date("time_end");
    }

    private Date date(String column) {
        Long seconds = getLong(column);
        return seconds == null ? null : new Date(seconds * 1000L);
    }

    /** The item's categories, as rows of _id and name. */
    public SearchLoader createCategoryLoader(Context context) {
        return new SearchLoader(context, "SELECT c.serial AS _id, c.name FROM " + table + "_category c"
                + " JOIN category_item i ON i.type = ? AND i.category_serial = c.serial"
                + " WHERE i.item_serial = ? ORDER BY c.sort_order, c.name",
                table + "_category", String.valueOf(serial));
    }

    /** The items that belong to this one (the sessions of an event), in time order. */
    public SearchLoader createLoader(FragmentActivity activity) {
        return new SearchLoader(activity, "SELECT serial AS _id, * FROM event WHERE parent_ref = ?"
                + " ORDER BY time_start, sort_order", String.valueOf(serial));
    }

    /** The entries of the indexes that belong to this item. */
    public SearchLoader createIndexLoader(FragmentActivity activity) {
        return new SearchLoader(activity, "SELECT serial AS _id, * FROM event WHERE parent_ref = ?"
                + " AND event_type IS NOT NULL ORDER BY sort_order, name", String.valueOf(serial));
    }

    /** The code of the item as the user's favorite (1, or its rank for ranked favorites); 0 for none. */
    public int getFavoriteCode() {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                "SELECT code FROM favorite WHERE type = ? AND serial = ?", table, String.valueOf(serial))) {
            return row.moveToFirst() ? row.getInt(0) : 0;
        }
    }

    /**
     * Turns the favorite code over and stores it; returns the new code. Ranked favorites go up
     * one rank at each turn, and from the highest back to none.
     */
    public int resolveFavoriteCode(Context context, int favoriteCode) {
        int next = AppConfig.isRankedFavorites() ? (favoriteCode + 1) % (AppConfig.getMaxRank() + 1)
                : favoriteCode == 0 ? 1 : 0;
        storeFavoriteCode(next);
        return next;
    }

    /** Stores the code (0 removes the favorite) as a change that the platform is to hear of. */
    public void storeFavoriteCode(int code) {
        if (code == 0) {
            removeFavorite(null);
        } else {
            DatabaseHelper.getDatabase().execute("INSERT OR REPLACE INTO favorite (type, serial, code) VALUES (?, ?, ?)",
                    table, serial, code);
        }
        DatabaseHelper.getDatabase().execute("INSERT OR REPLACE INTO favorite_change (type, serial, code) VALUES (?, ?, ?)",
                table, serial, code);
    }

    public void addFavorite(Context context) {
        DatabaseHelper.getDatabase().execute("INSERT OR IGNORE INTO favorite (type, serial) VALUES (?, ?)",
                table, serial);
    }

    public void removeFavorite(Context context) {
        DatabaseHelper.getDatabase().execute("DELETE FROM favorite WHERE type = ? AND serial = ?", table, serial);
    }
}

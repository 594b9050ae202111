/*
 * Builds the schedule's session lists from the content database and supplies the texts those lists
 * show. SessionsDataSource turns a SessionSource and the schedule filter into one SQL query that
 * joins events with their venue and favorite rows, then maps each row to a SessionItem that
 * carries a favorite action. Config reads its texts from the app context's string resources. Each
 * Repository creates one of each, so every caller of the same Repository gets the same instances.
 */
package m8

import com.selbero.azimov.Controller
import com.selbero.azimov.model.DatabaseHelper
import com.pritelor.core.model.ObjectIdentifier
import component.FilterRepository
import e4.FavoriteActionHandler
import f4.ActionModel
import m9.SessionItem
import usecase.ScheduleFilterUseCase
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The schedule's sessions in the content database, and the texts of their lists.
 */
class Repository {

    private val sessions = SessionsDataSource()
    private val config = Config()

    fun getSessionsDataSource() = sessions

    fun config() = config

    /**
     * The sessions of a source, by their start, within the categories that the schedule's filter
     * applies (all when it applies none).
     */
    class SessionsDataSource {

        /**
         * The conditions and args lists grow together, one argument per placeholder, in the order
         * the placeholders appear, so the joined WHERE clause binds correctly. The SESSIONS
         * condition adds no argument here.
         */
        fun sessions(source: SessionSource): List<SessionItem> {
            val conditions = mutableListOf(ScheduleFilterUseCase.SESSIONS)
            val args = mutableListOf<String>()
            source.parent?.let {
                conditions.add("event.parent_ref = ?")
                args.add(it.toString())
            }
            source.date?.let {
                // SQLite turns the start (Unix seconds) into a local yyyy-MM-dd text, so the
                // source's date must use that exact form to match.
                conditions.add("date(event.time_start, 'unixepoch', 'localtime') = ?")
                args.add(it)
            }
            // the source's category, and any of the filter's
            for (categories in listOf(setOfNotNull(source.category), ScheduleFilterUseCase.applied(FilterRepository.SCHEDULE))) {
                // The source's category (an empty set when null) and the filter's applied
                // categories each add their own condition when not empty, so both must hold. For
                // example, category 7 with filter {3, 5} adds two conditions, with args "7" and
                // then "3", "5".
                if (categories.isNotEmpty()) {
                    conditions.add(ScheduleFilterUseCase.inCategories("event.serial", categories))
                    args.addAll(categories.map { it.toString() })
                }
            }
            val found = mutableListOf<SessionItem>()
            // The LEFT JOINs keep events that have no venue or favorite row. Rows are sorted by
            // start time, with sort_order breaking ties, and use closes the cursor.
            DatabaseHelper.getDatabase().rawQuery("SELECT event.serial, event.name, event.time_start, event.time_end," +
                " venue.name, favorite.code FROM event LEFT JOIN venue ON venue.serial = event.venue_serial" +
                " LEFT JOIN favorite ON favorite.type = 'event' AND favorite.serial = event.serial WHERE " +
                conditions.joinToString(" AND ") + " ORDER BY event.time_start, event.sort_order", *args.toTypedArray()).use {
                while (it.moveToNext()) {
                    // End time is nullable; the isNull check gives a session with no end rather
                    // than one ending at epoch 0.
                    found.add(session(it.getLong(0), it.getString(1), it.getLong(2),
                        if (it.isNull(3)) null else it.getLong(3), it.getString(4), it.getInt(5) != 0))
                }
            }
            return found
        }

        private fun session(serial: Long, name: String, start: Long, end: Long?, venue: String?, favorite: Boolean): SessionItem {
            val id = ObjectIdentifier("event", serial.toString())
            val label = Controller.getAppContext().getString(
                if (favorite) com.selbero.azimov.R.string.session_favorite_on else com.selbero.azimov.R.string.session_favorite_off)
            // The action's label names the current favorite state.
            return SessionItem(id, name, time(start), end?.let { time(it) }, venue,
                ActionModel(FavoriteActionHandler.KEY, label, id, favorite))
        }

        /**
         * Reads Unix seconds in the device's default zone, the same local time that the date
         * condition uses.
         */
        private fun time(seconds: Long) = ZonedDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault())

        /** The colour of the session's first category, or null. */
        fun categoryColor(session: SessionItem): String? = DatabaseHelper.getDatabase().rawQuery(
            "SELECT event_category.color FROM category_item JOIN event_category ON event_category.serial = category_item.category_serial" +
                " WHERE category_item.type = 'event_category' AND category_item.item_serial = ? ORDER BY event_category.sort_order LIMIT 1",
            session.id.id).use { if (it.moveToFirst()) it.getString(0) else null }
    }

    /** The texts of the lists of sessions. */
    class Config {
        private fun text(id: Int) = Controller.getAppContext().getString(id)

        fun defaultTitle() = text(com.selbero.azimov.R.string.session_schedule_title)

        fun emptyTitle() = text(com.selbero.azimov.R.string.session_schedule_empty_title)

        fun emptyMessage() = text(com.selbero.azimov.R.string.session_schedule_empty_message)
    }
}

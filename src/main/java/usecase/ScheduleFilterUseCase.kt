package usecase

import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.model.DatabaseHelper
import com.selbero.azimov.model.PrefsFactory
import io.reactivex.Observable
import model.FilterOption
import io.reactivex.subjects.BehaviorSubject
import types.FilterType

/**
 * The schedule's filter: the sessions' categories of the content, several of which may be chosen
 * (none: all sessions). The applied choice is kept in the preferences under the filter's id.
 */
class ScheduleFilterUseCase(private val filterId: String) : FilterUseCase {

    /** A category that the sessions may be in. */
    data class CategoryOption(val serial: Long, val name: String, val color: String?) : FilterOption {
        override val key get() = serial
        override val label get() = name
    }

    override val filters = listOf(
        FilterUseCase.Filter(Controller.getAppContext().getString(R.string.filter_categories), "event_category", FilterType.Multi)
    )

    private val chosen = BehaviorSubject.createDefault(applied(filterId))

    override fun options(): Observable<List<Any?>> = Observable.fromCallable {
        val categories = mutableListOf<CategoryOption>()
        DatabaseHelper.getDatabase().rawQuery("SELECT serial, name, color FROM event_category ORDER BY sort_order, name").use {
            while (it.moveToNext()) {
                categories.add(CategoryOption(it.getLong(0), it.getString(1), it.getString(2)))
            }
        }
        listOf<Any?>(categories)
    }

    override fun selections(): Observable<List<Any?>> = chosen.map { listOf<Any?>(it) }

    @Suppress("UNCHECKED_CAST")
    override fun select(index: Int, selection: Any?) {
        chosen.onNext((selection as? Set<Long>).orEmpty())
    }

    override fun clear() = chosen.onNext(emptySet())

    override fun totalCount() = countSessions(emptySet())

    override fun resultCount() = countSessions(chosen.value.orEmpty())

    override fun apply() {
        PrefsFactory.getGlobal().putString(key(filterId), chosen.value.orEmpty().joinToString(","))
    }

    companion object {
        private fun key(filterId: String) = "filter_${filterId}_event_category"

        /** The categories applied to the list of the filter's id; none when nothing is chosen. */
        fun applied(filterId: String): Set<Long> =
            PrefsFactory.getGlobal().getString(key(filterId), "")!!.split(",").filter { it.isNotEmpty() }.map { it.toLong() }.toSet()

        /** The condition that a row of event is a session of the schedule. */
        const val SESSIONS = "event.event_type IS NULL AND event.parent_ref IS NOT NULL"

        /** The condition that the event of the column is in any of the categories, a "?" each. */
        fun inCategories(column: String, categories: Set<Long>) = "$column IN (SELECT item_serial FROM category_item" +
            " WHERE type = 'event_category' AND category_serial IN (${categories.joinToString(", ") { "?" }}))"

        /** The sessions in any of the categories; all sessions when there are none. */
        fun countSessions(categories: Set<Long>): Int {
            val condition = if (categories.isEmpty()) "" else " AND " + inCategories("event.serial", categories)
            DatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM event WHERE $SESSIONS$condition",
                *categories.map { it.toString() }.toTypedArray()).use {
                it.moveToFirst()
                return it.getInt(0)
            }
        }
    }
}

package listing

import com.pritelor.core.model.EntityId
import java.time.ZonedDateTime

/**
 * An item of a list by day; one without a day belongs to every day.
 */
interface DayListItem {
    val id: EntityId
    val day: ZonedDateTime?
}

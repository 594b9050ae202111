package m9

import app.schedule.ScheduleItem
import com.pritelor.core.model.ObjectIdentifier
import f4.ActionModel
import java.time.ZonedDateTime

/**
 * A session of the schedule: its name, times, venue and its action (favorite).
 */
data class SessionItem(
    override val id: ObjectIdentifier,
    val name: String,
    override val startTime: ZonedDateTime,
    val endTime: ZonedDateTime?,
    val venue: String?,
    val action: ActionModel
) : ScheduleItem

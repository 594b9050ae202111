package app.schedule

import com.pritelor.core.model.Identifiable
import java.time.ZonedDateTime

/**
 * Identifiable item with a start time.
 */
interface ScheduleItem : Identifiable {
    /**
     * Carries its own zone, so the start instant is fixed independently.
     */
    val startTime: ZonedDateTime
}

package m8

import app.config.AppConfig
import java.time.ZoneId

/**
 * How the schedule by day is set: the zone of its times (the zone that the sessions are read in)
 * and whether its menu leaves out the search.
 */
class ScheduleSettings {

    class Settings(private val timeZoneId: String, private val searchHidden: Boolean) {
        fun timeZoneId() = timeZoneId

        fun isSearchHidden() = searchHidden
    }

    fun settings() = Settings(ZoneId.systemDefault().id, !AppConfig.isSearchEnabled())
}

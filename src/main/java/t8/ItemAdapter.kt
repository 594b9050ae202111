package t8

import androidx.viewpager.widget.ViewPager
import app.events.EventPublisher
import app.events.TrackingEvent
import m9.ScheduleData
import java.time.LocalDate

/**
 * Reports the day pages of the schedule that the user views: a page selected, and the page shown
 * again when the schedule comes back. A page is reported once until it changes.
 */
class ItemAdapter : ViewPager.SimpleOnPageChangeListener() {

    /** A day of the schedule was viewed. */
    class DayViewEvent(day: LocalDate) : TrackingEvent(day)

    private var days: List<LocalDate> = emptyList()
    private var page = 0
    private var reported: Int? = null

    fun setItems(sections: List<ScheduleData.Section>) {
        days = sections.map { it.day }
        reported = null
    }

    override fun onPageSelected(position: Int) {
        page = position
        report()
    }

    fun resume() {
        reported = null
        report()
    }

    fun clear() {
        days = emptyList()
        reported = null
    }

    private fun report() {
        val day = days.getOrNull(page) ?: return
        if (reported != page) {
            reported = page
            EventPublisher.publish(DayViewEvent(day))
        }
    }
}

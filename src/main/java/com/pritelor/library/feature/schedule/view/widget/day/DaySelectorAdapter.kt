package com.pritelor.library.feature.schedule.view.widget.day

import android.graphics.Paint
import android.graphics.Typeface
import android.widget.TextView
import m8.ScheduleSettings
import p9.ScheduleTheme
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The days of the day selector: which is selected, which is today (in the schedule's zone), and how
 * each cell shows it.
 */
class DaySelectorAdapter(private val theme: ScheduleTheme, private val settings: ScheduleSettings.Settings) {

    /** A day of the selector. */
    class Day(private val date: LocalDate) {
        fun date() = date
    }

    private val cellFormat = DateTimeFormatter.ofPattern("EEE\nd")
    private val descriptionFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)

    var days: List<LocalDate> = emptyList()
        private set
    private var selected: LocalDate? = null
    private var today: LocalDate? = null

    /** Told when the cells are to be shown again. */
    var onChanged: () -> Unit = {}

    fun setDays(days: List<LocalDate>) {
        this.days = days
        if (selected !in days) {
            selected = days.firstOrNull()
        }
        onChanged()
    }

    /** Selects a day of the selector; another date changes nothing. */
    fun select(date: LocalDate?) {
        if (date in days && date != selected) {
            selected = date
            onChanged()
        }
    }

    fun selectToday(now: ZonedDateTime) {
        val day = now.withZoneSameInstant(ZoneId.of(settings.timeZoneId())).toLocalDate()
        if (day != today) {
            today = day
            onChanged()
        }
    }

    fun selectedDay(): Day? = selected?.let { Day(it) }

    fun bind(cell: TextView, index: Int) {
        val day = days[index]
        cell.text = day.format(cellFormat)
        cell.contentDescription = day.format(descriptionFormat)
        cell.isSelected = day == selected
        cell.setTextColor(when {
            day == selected -> theme.tabIndicatorColor()
            day == today -> theme.tabSelectedTextColor()
            else -> theme.tabTextColor()
        })
        cell.setTypeface(null, if (day == selected) Typeface.BOLD else Typeface.NORMAL)
        cell.paintFlags = if (day == today) cell.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            else cell.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
    }
}

/*
 * Draws a scrolling row of day cells from a DaySelectorAdapter and emits a SelectedDay, with the
 * cell's index and date, when a cell is tapped. setAdapter hooks render to the adapter's change
 * callback, so setDays and select on the adapter redraw the row. Until an adapter is set, setDays,
 * select and render do nothing.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import n9.PageEntry
import n9.PageItemKind

/**
 * The row of the schedule's days: a tap on a day reports it as the day selected.
 */
class DaySelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val selections = PublishSubject.create<PageItemKind.SelectedDay>()
    private var adapter: DaySelectorAdapter? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(row)
    }

    fun setAdapter(adapter: DaySelectorAdapter) {
        this.adapter = adapter
        adapter.onChanged = this::render
        render()
    }

    fun setDays(days: List<java.time.LocalDate>) {
        adapter?.setDays(days)
    }

    /** Selects the day of an entry: a day, or the day selected (by its date, else its place). */
    fun select(entry: PageEntry) {
        val adapter = adapter ?: return
        when (val item = entry.item) {
            is PageItemKind.DayItem -> adapter.select(item.date)
            is PageItemKind.SelectedDay -> adapter.select(item.date ?: item.index?.let { adapter.days.getOrNull(it) })
            is PageItemKind.EventItem -> adapter.select(item.session.startTime.toLocalDate())
        }
    }

    fun getItemSelectedObservable(): Observable<PageItemKind.SelectedDay> = selections

    private fun render() {
        val adapter = adapter ?: return
        // Converts 12 dp to pixels: at density 2 this gives 24 px on the sides and 12 px at the
        // top and bottom.
        val padding = (12 * resources.displayMetrics.density).toInt()
        // Cells are reused: the row is trimmed or grown to the number of days, and then every cell
        // is bound again.
        while (row.childCount > adapter.days.size) {
            row.removeViewAt(row.childCount - 1)
        }
        while (row.childCount < adapter.days.size) {
            row.addView(TextView(context).apply {
                gravity = Gravity.CENTER
                setPadding(padding, padding / 2, padding, padding / 2)
            })
        }
        for (index in adapter.days.indices) {
            val cell = row.getChildAt(index) as TextView
            adapter.bind(cell, index)
            // The listener is set again on each render, so the index it reports matches the
            // current days.
            cell.setOnClickListener { selections.onNext(PageItemKind.SelectedDay(index, adapter.days[index])) }
        }
    }
}

/*
 * Lets the user choose a sub-range of an IntRange with two seek bars, one for each end, whose
 * progress counts from the start of the bounds. bind sets the bounds and the maximum of both bars.
 * setValue moves the handles to a range. Each progress change updates the label and, unless
 * syncing is set, emits the chosen range.
 */
package com.pritelor.library.feature.filters.view.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.filters.FilterView
import appcomponent.AppComponent
import colors.FilterColors
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import semantics.FilterSemantics

/**
 * A filter of a range within its bounds (state, an IntRange): its choice is the range between its
 * two handles.
 */
class RangeFilterView(context: Context) : LinearLayout(context), FilterView {

    private val choices = PublishSubject.create<Any>()
    private val label = TextView(context)
    private val from = SeekBar(context)
    private val to = SeekBar(context)
    /**
     * Until bind runs, the bounds are 0..0 and both bars can only sit at zero.
     */
    private var bounds = 0..0
    private var syncing = false

    override val view: View get() = this
    override val selectionOutput: Observable<Any> = choices

    init {
        orientation = VERTICAL
        addView(label)
        addView(from)
        addView(to)
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // the handles do not cross: the one moved pushes the other
                if (seekBar == from && from.progress > to.progress) to.progress = from.progress
                if (seekBar == to && to.progress < from.progress) from.progress = to.progress
                // The label shows the chosen ends in the values of the bounds, not the progress of
                // the bars.
                label.text = "${chosen().first} – ${chosen().last}"
                if (!syncing) choices.onNext(chosen())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        from.setOnSeekBarChangeListener(listener)
        to.setOnSeekBarChangeListener(listener)
    }

    /**
     * Progress is an offset from bounds.first: with bounds 10..50 and progress 5 and 20, the
     * choice is 15..35.
     */
    private fun chosen() = (bounds.first + from.progress)..(bounds.first + to.progress)

    override fun bind(filterId: String, semantics: FilterSemantics, colors: FilterColors, selection: Any?, state: Any?,
                      appComponent: AppComponent) {
        // State that is not an IntRange falls back to 0..0.
        bounds = state as? IntRange ?: 0..0
        label.setTextColor(colors.textColor())
        from.max = bounds.last - bounds.first
        to.max = bounds.last - bounds.first
    }

    override fun setValue(value: Any?) {
        // A value that is not an IntRange selects the whole bounds.
        val range = value as? IntRange ?: bounds
        syncing = true
        // SeekBar clamps progress to its 0..max range, so ends outside the bounds land on the
        // nearest bound.
        to.progress = range.last - bounds.first
        from.progress = range.first - bounds.first
        syncing = false
    }
}

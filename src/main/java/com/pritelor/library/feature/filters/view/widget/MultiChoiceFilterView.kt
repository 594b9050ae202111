/*
 * Shows one check box for each option of the bound state and, on each user change, reports the set
 * of keys whose boxes are checked. bind rebuilds the boxes from the state. setValue checks the
 * boxes whose keys are in a given set, and the syncing flag keeps those changes from being
 * reported.
 */
package com.pritelor.library.feature.filters.view.widget

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import app.filters.FilterView
import appcomponent.AppComponent
import colors.FilterColors
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import model.FilterOption
import semantics.FilterSemantics

/**
 * A filter of several options, any of which may be chosen: its choice is the set of their keys.
 */
class MultiChoiceFilterView(context: Context) : LinearLayout(context), FilterView {

    private val choices = PublishSubject.create<Any>()
    private val boxes = mutableListOf<Pair<Any, CheckBox>>()
    /**
     * Set only while setValue runs, so values pushed in from outside are not echoed back out as
     * user choices.
     */
    private var syncing = false

    override val view: View get() = this
    override val selectionOutput: Observable<Any> = choices

    init {
        orientation = VERTICAL
    }

    override fun bind(filterId: String, semantics: FilterSemantics, colors: FilterColors, selection: Any?, state: Any?,
                      appComponent: AppComponent) {
        removeAllViews()
        boxes.clear()
        FilterOption.of(state).forEach { option ->
            val box = CheckBox(context).apply {
                text = option.label
                setTextColor(colors.textColor())
                // Each change emits the whole chosen set, not just the box that changed; checking
                // a and then b emits {a} and then {a, b}.
                setOnCheckedChangeListener { _, _ -> if (!syncing) choices.onNext(chosen()) }
            }
            boxes.add(option.key to box)
            addView(box)
        }
    }

    private fun chosen(): Set<Any> = boxes.filter { it.second.isChecked }.map { it.first }.toSet()

    override fun setValue(value: Any?) {
        syncing = true
        // A value that is not a Set counts as empty, so every box is unchecked.
        boxes.forEach { (key, box) -> box.isChecked = (value as? Set<*>).orEmpty().contains(key) }
        syncing = false
    }
}

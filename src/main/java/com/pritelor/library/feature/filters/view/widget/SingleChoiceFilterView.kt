/*
 * Shows one radio button for each option of the bound state and, when the user checks one, reports
 * that option's key. bind rebuilds the buttons from the state. setValue checks the button whose
 * key equals the value, and the syncing flag keeps that change from being reported.
 */
package com.pritelor.library.feature.filters.view.widget

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import app.filters.FilterView
import appcomponent.AppComponent
import colors.FilterColors
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import model.FilterOption
import semantics.FilterSemantics

/**
 * A filter of several options, one of which may be chosen: its choice is that option's key.
 */
class SingleChoiceFilterView(context: Context) : RadioGroup(context), FilterView {

    private val choices = PublishSubject.create<Any>()
    private val options = mutableListOf<Pair<Any, RadioButton>>()
    private var syncing = false

    override val view: View get() = this
    override val selectionOutput: Observable<Any> = choices

    override fun bind(filterId: String, semantics: FilterSemantics, colors: FilterColors, selection: Any?, state: Any?,
                      appComponent: AppComponent) {
        removeAllViews()
        options.clear()
        FilterOption.of(state).forEach { option ->
            val button = RadioButton(context).apply {
                text = option.label
                setTextColor(colors.textColor())
                // Only a button turning on reports; a button turning off fires with checked false
                // and emits nothing.
                setOnCheckedChangeListener { _, checked -> if (checked && !syncing) choices.onNext(option.key) }
            }
            options.add(option.key to button)
            addView(button)
        }
    }

    override fun setValue(value: Any?) {
        syncing = true
        // Keys are compared with equals, so a value that matches no key unchecks every button.
        options.forEach { (key, button) -> button.isChecked = key == value }
        syncing = false
    }
}

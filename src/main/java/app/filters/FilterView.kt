/*
 * Contract for a filter widget. bind sets it up once, setValue pushes later values, and the
 * observables report user edits.
 */
package app.filters

import android.view.View
import appcomponent.AppComponent
import colors.FilterColors
import io.reactivex.Observable
import semantics.FilterSemantics

interface FilterView {
    val view: View
    val selectionOutput: Observable<Any>
    val stateOutput: Observable<Any>?
        get() = null

    fun bind(
        filterId: String,
        semantics: FilterSemantics,
        colors: FilterColors,
        selection: Any?,
        state: Any?,
        appComponent: AppComponent
    )

    fun setValue(value: Any?)
}

/*
 * Maps a filter type to a widget, or null when unsupported.
 */
package app.filters

import android.content.Context
import types.FilterType

interface FilterViewFactory {
    fun createView(filterType: FilterType, context: Context): FilterView?
}

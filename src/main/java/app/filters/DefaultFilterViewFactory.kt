package app.filters

import android.content.Context
import com.pritelor.library.feature.filters.view.widget.MultiChoiceFilterView
import com.pritelor.library.feature.filters.view.widget.RangeFilterView
import com.pritelor.library.feature.filters.view.widget.SingleChoiceFilterView
import types.FilterType

/**
 * Any filter type other than Multi, Single or Range gets no view, and FilterFragment.renderFilters
 * shows no view for such items.
 */
open class DefaultFilterViewFactory : FilterViewFactory {

    override fun createView(filterType: FilterType, context: Context): FilterView? {
        return when {
            filterType == FilterType.Multi -> MultiChoiceFilterView(context)
            filterType == FilterType.Single -> SingleChoiceFilterView(context)
            filterType == FilterType.Range -> RangeFilterView(context)
            else -> null
        }
    }
}

/*
 * Turns the schedule's colour resources into colour ints through the context given at
 * construction. apply separately layers the app style onto another context's theme, without
 * forcing it over attributes that theme already sets.
 */
package p9

import android.content.Context
import androidx.core.content.ContextCompat
import com.selbero.azimov.R

/**
 * The colours of the schedule's screens.
 */
class ScheduleTheme(private val context: Context) {

    /** Styles the screen's context before its layout is inflated. */
    fun apply(context: Context) = context.theme.applyStyle(R.style.AppTheme, false)

    /**
     * Every getter resolves through here, so colours follow the constructor's context and its
     * theme.
     */
    private fun color(id: Int) = ContextCompat.getColor(context, id)

    fun getPrimaryColor() = color(R.color.icon_tint)

    fun getTintColor() = color(R.color.tab_text)

    fun daySelectorBackground() = color(R.color.tab_strip_background)

    fun tabTextColor() = color(R.color.tab_text)

    fun tabSelectedTextColor() = color(R.color.tab_text_selected)

    fun tabIndicatorColor() = color(R.color.tab_indicator)

    fun tabBackground() = color(R.color.tab_strip_background)

    fun dividerColor() = color(R.color.list_divider)

    fun tabContainerBackground() = color(R.color.title_bar_background)
}

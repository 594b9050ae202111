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

    fun getPrimaryColor() = ContextCompat.getColor(context, R.color.icon_tint)

    fun getTintColor() = ContextCompat.getColor(context, R.color.tab_text)
}

/*
 * Supplies the filter screen's colours from the app's colour resources, looking each one up
 * through the context on every call. The title, the back icon and the clear button all use the
 * icon tint, and the class is open so a subclass can override single colours.
 */
package colors

import android.content.Context
import androidx.core.content.ContextCompat
import com.selbero.azimov.R

/**
 * The filter screen's colours of the app's resources.
 */
open class DefaultFilterColors(private val context: Context) : FilterColors {

    private fun color(id: Int) = ContextCompat.getColor(context, id)

    override fun backgroundColor() = color(R.color.filter_background)
    override fun textColor() = color(R.color.text_color)
    override fun titleColor() = color(R.color.icon_tint)
    override fun backIconColor() = color(R.color.icon_tint)
    override fun clearButtonColor() = color(R.color.icon_tint)
    override fun enabledButtonColor() = color(R.color.fab_background)
    override fun disabledButtonColor() = color(R.color.filter_button_disabled)
}

package themes

import android.content.Context
import androidx.core.content.ContextCompat
import com.selbero.azimov.R

/**
 * The inbox's colours from the app's resources.
 */
class ContextMessageTheme(context: Context) : MessageTheme {

    override val unreadColor: Int = ContextCompat.getColor(context, R.color.message_unread)
}

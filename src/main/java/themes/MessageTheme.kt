package themes

import androidx.annotation.ColorInt

/**
 * The colours of the inbox's rows.
 */
interface MessageTheme {

    @get:ColorInt
    val unreadColor: Int
}

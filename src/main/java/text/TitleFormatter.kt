package text

import android.content.Context
import android.text.SpannableString

/**
 * A screen's title for its bar: cut with an ellipsis past the longest length.
 */
class TitleFormatter private constructor() {

    fun format(title: String, maxLength: Int): SpannableString =
        SpannableString(if (title.length <= maxLength) title else title.take(maxLength - 1).trimEnd() + "…")

    companion object {
        fun from(context: Context) = TitleFormatter()
    }
}

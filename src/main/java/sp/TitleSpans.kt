package sp

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

/** The builder of a screen's title. */
fun Context.create() = TitleSpans()

/**
 * A screen's title as a span, its text at the alpha given (0 to 255).
 */
class TitleSpans {
    fun build(title: String?, alpha: Int): SpannableString = SpannableString(title.orEmpty()).apply {
        setSpan(ForegroundColorSpan(Color.argb(alpha, 0, 0, 0)), 0, length, 0)
    }
}

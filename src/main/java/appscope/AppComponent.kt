package appscope

import android.content.Context
import com.selbero.azimov.R

/**
 * What the app's screens share: the texts of their empty views. The Controller registers it.
 */
open class AppComponent(context: Context) {

    val emptyViewConfig = EmptyViewConfig(
        context.getText(R.string.empty_list_title), context.getText(R.string.list_load_failed))

    /** What an empty list says when it has nothing and when its load failed. */
    class EmptyViewConfig(val emptyMessage: CharSequence, val errorMessage: CharSequence)
}

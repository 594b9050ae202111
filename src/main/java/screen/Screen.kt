package screen

import androidx.fragment.app.Fragment
import config.ScreenOptions

/**
 * A screen of the app that its path opens.
 */
interface Screen {
    val path: String
    val options: ScreenOptions.Type

    fun createFragment(): Fragment

    fun onDestroy()
}

/*
 * Shorthands that show a view, or hide it so it takes no layout space.
 */
package extensions

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

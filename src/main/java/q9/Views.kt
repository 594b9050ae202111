/*
 * Shorthands that hand the receiver view to ViewUtils.
 */
package q9

import android.view.View
import util.ViewUtils

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

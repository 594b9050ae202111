package com.pritelor.mvi

import androidx.annotation.StringRes

/**
 * A one-time effect of a screen's model: the screen tells it to the user.
 */
interface MviEffect {
    @get:StringRes
    val text: Int
}

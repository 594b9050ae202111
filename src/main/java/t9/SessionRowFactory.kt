package t9

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selbero.azimov.R

/**
 * Makes the rows of the lists of sessions.
 */
class SessionRowFactory {
    fun create(parent: ViewGroup): View = LayoutInflater.from(parent.context).inflate(R.layout.session_row, parent, false)
}

/*
 * Binds the session rows that SessionRowFactory makes: the title, a subtitle of start time and
 * venue, and an action button bound through ActionBinder. The category colour is fetched on an IO
 * dispatcher in the given scope and applied to the colour bar afterwards. Rows are recycled, so
 * each bind stamps the bar with the session id, and a late colour is applied only while that stamp
 * still matches.
 */
package t9

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selbero.azimov.R
import f4.ActionModel
import k4.ActionBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import m8.Repository
import m9.SessionItem
import tb.ItemAdapter
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The rows of a list of sessions: the time, the name and venue, the action, and the colour of the
 * session's category, which is read off the main thread.
 */
class SessionAdapter(
    private val adapterFactory: SessionRowFactory,
    private val sessionsDataSource: Repository.SessionsDataSource,
    private val actionBinder: ActionBinder,
    private val scope: CoroutineScope,
    private val onActionSelected: (ActionModel) -> Unit
) : ItemAdapter<SessionItem>() {

    private val timeFormat = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(adapterFactory.create(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val session = items[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.title).text = session.name
        view.findViewById<TextView>(R.id.subtitle).text =
            listOfNotNull(session.startTime.format(timeFormat), session.venue).joinToString(" · ")
        actionBinder.bind(view.findViewById<Button>(R.id.session_action), session.action, onActionSelected)
        val colorBar = view.findViewById<View>(R.id.session_color)
        colorBar.tag = session.id
        scope.launch {
            val color = withContext(Dispatchers.IO) { sessionsDataSource.categoryColor(session) }
            // the row may show another session by now
            if (colorBar.tag == session.id) {
                // A null colour sets the bar to transparent, so the row does not keep the colour
                // of a session it showed earlier.
                colorBar.setBackgroundColor(color?.let { Color.parseColor(it) } ?: Color.TRANSPARENT)
            }
        }
    }
}

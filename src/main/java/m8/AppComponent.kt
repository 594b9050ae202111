package m8

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selbero.azimov.Controller
import i9.ScheduleViewModel
import p9.ScheduleTheme
import java.time.LocalDate

/**
 * The parts of the schedule by day: its theme, model, the reading of its links and the texts of
 * its empty view.
 */
class AppComponent(private val repository: Repository) {

    private val theme = ScheduleTheme(Controller.getAppContext())

    fun theme() = theme

    fun repository() = repository

    fun viewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ScheduleViewModel(repository) as T
    }

    fun router() = Router()

    fun emptyViewState() = repository.config()

    /** Reads a link to the schedule: its "date" (yyyy-mm-dd) is the day to open. */
    class Router {
        fun parse(uri: Uri) = ScheduleViewModel.NavParams(uri.getQueryParameter("date")?.let { LocalDate.parse(it) })
    }
}

package m8

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selbero.azimov.Controller
import i9.SessionScheduleViewModel
import p9.ScheduleTheme
import r9.EmptyViewConfigurator
import t9.SessionRowFactory

/**
 * The parts of the lists of sessions: their theme, model, source of a link, rows and empty view.
 */
class ScheduleConfig(private val repository: Repository) {

    private val theme = ScheduleTheme(Controller.getAppContext())

    fun getTheme() = theme

    fun getFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = SessionScheduleViewModel(repository) as T
    }

    fun getUriMapper() = SessionSource.UriMapper()

    fun getAdapterFactory() = SessionRowFactory()

    fun getEmptyViewConfigurator() = EmptyViewConfigurator(repository.config())
}

package app.survey

import android.os.Bundle
import androidx.fragment.app.Fragment
import presenter.BasePresenter
import util.RouteArgs
import view.MvpView

/**
 * A screen driven by a presenter: made when the screen is, attached while it is started.
 */
internal abstract class SurveyBaseFragment<V : MvpView, P : BasePresenter<V>> : Fragment() {

    protected lateinit var presenter: P

    abstract fun createPresenter(): P

    abstract fun getMvpView(): V

    /** The object types and id of the navigation that opened the screen; "" for one it leaves out. */
    fun getScreenParams(): Bundle? = RouteArgs.from(arguments)?.let { nav ->
        Bundle().apply {
            putString("obj_types", nav.getStringParam("obj_types"))
            putString("id", nav.getStringParam("id"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(getMvpView())
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }
}

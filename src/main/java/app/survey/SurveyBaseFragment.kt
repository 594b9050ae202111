package app.survey

import android.os.Bundle
import androidx.fragment.app.Fragment
import presenter.BasePresenter
import view.MvpView

/**
 * A screen driven by a presenter: made when the screen is, attached while it is started.
 */
internal abstract class SurveyBaseFragment<V : MvpView, P : BasePresenter<V>> : Fragment() {

    protected lateinit var presenter: P

    abstract fun createPresenter(): P

    abstract fun getMvpView(): V

    /** What the screen was opened with. */
    fun getScreenParams(): Bundle? = arguments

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

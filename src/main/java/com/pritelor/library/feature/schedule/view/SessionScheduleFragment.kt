/*
 * Concrete schedule screen that takes its configuration from the app registry. On first access it
 * gets an activity-scoped view model and, from the navigation URI, sets the session source and the
 * title. On every resume it re-subscribes to the view model's state stream, renders each state
 * through the base class and sets a tinted action bar title. The empty view is built with a tinted
 * icon and the repository's texts.
 */
package com.pritelor.library.feature.schedule.view

import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.ViewModelProvider
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import com.pritelor.core.model.AppRegistry
import com.selbero.azimov.model.ImageResources
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import i9.SessionScheduleViewModel
import m8.Drawables
import m8.Ids
import m8.Integers
import m8.Layouts
import m8.ScheduleConfig
import q6.lookup
import sp.create

open class SessionScheduleFragment : ScheduleListFragment() {

    /**
     * Set only inside the lazy viewModel initializer, and stays null when there is no navigation
     * URI. onResume subscribes to viewModel first, so the title is set before it is read.
     */
    private var sessionTitle: String? = null

    override val scheduleConfig: ScheduleConfig =
        AppRegistry.getInstance().lookup(ScheduleConfig::class)


    /**
     * Scoped to the activity, so other fragments of that activity asking for the same class get
     * the same instance. The setup in also runs only once, on first access.
     */
    override val viewModel: SessionScheduleViewModel by lazy {
        ViewModelProvider(requireActivity(), scheduleConfig.getFactory())[SessionScheduleViewModel::class.java].also { viewModel ->
            getNav()?.let { nav ->
                nav.toAndroidUri()?.let { uri ->
                    uri.getQueryParameter("title").let { title ->
                        sessionTitle = title ?: repository.config().defaultTitle()
                        viewModel.setSessionSource(
                            scheduleConfig.getUriMapper().map(uri)
                        )
                    }
                }
            }
        }

    }

    override val layoutResId: Int = Layouts.sessionSchedule

    override val emptyViewId: Int = Ids.emptyView

    override val recyclerViewId: Int = Ids.recyclerView


    override fun onResume() {
        super.onResume()
        // Clearing first keeps repeated resumes from stacking subscriptions; it also cancels any
        // pending adapter load.
        disposables.clear()
        disposables +=
            viewModel.sessionsViewState().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { showErrorState(it) },
                    onNext = { state ->
                        renderState(state)
                    }
                )


        supportActionBar?.run {
            val span = requireContext().create()
                .build(
                    sessionTitle, resources.getInteger(
                        Integers.titleAlpha
                    )
                )

            // Colors the whole title, from 0 to its length, with the theme's primary color.
            span.setSpan(
                ForegroundColorSpan(
                    scheduleConfig.getTheme()
                        .getPrimaryColor()
                ), 0, span.length, 0
            )
            setTitle(span)
        }
    }


    override fun createEmptyView(view: View): EmptyView {
        // The resolved drawable may be null, and the tint is applied only when it is not.
        val drawable = ImageResources.Resolver.forResource(Drawables.emptyIcon).resolve().apply {
            this?.setTint(scheduleConfig.getTheme().getTintColor())
        }

        val newEmptyView = view.findViewById<EmptyView>(emptyViewId)
        // Starts in the empty state (0), with the title and message from the repository config.
        return EmptyView.EmptyViewBuilder.with(newEmptyView)
            .state(0).title(repository.config().emptyTitle())
            .message(repository.config().emptyMessage()).icon(drawable).build()
    }
}

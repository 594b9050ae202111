/*
 * Shows the message inbox as an MVI list screen. Its view model is scoped to the activity, and its
 * adapter is built on attach from a resource-based relative time formatter and a context theme.
 * Row clicks and retries reach the view model as Select intents. While the fragment is started, a
 * receiver listens for time ticks and clock changes and calls adapter.refresh() so relative sent
 * times stay current; each resume also refreshes and publishes a navigation event.
 */
package inbox

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import resourceids.LayoutIds
import app.resources.ResourceIds
import appscope.AppComponent
import com.pritelor.core.model.AppRegistry
import com.pritelor.mvi.view.MviListFragment
import com.selbero.azimov.view.emptyview.EmptyView
import intents.MessageIntent
import messages.MessageItem
import messages.MessageViewModel
import app.events.NavEvent
import app.events.EventPublisher
import screenscope.ScreenComponent
import states.MessageEffect
import states.MessageState
import themes.ContextMessageTheme

open class MessageListFragment : MviListFragment<MessageItem,
        MessageIntent, MessageState, MessageEffect>() {

    protected open val appComponent: AppComponent =
        AppRegistry.getInstance().get(AppComponent::class.java)

    protected open val screenComponent: ScreenComponent =
        AppRegistry.getInstance().get(ScreenComponent::class.java)

    /**
     * It is lazy because requireActivity() only succeeds once the fragment is attached. With the
     * activity as owner, the instance outlives this fragment.
     */
    override val viewModel: MessageViewModel by lazy {
        val factory = screenComponent.viewModelFactory
        ViewModelProvider(requireActivity(), factory)[MessageViewModel::class.java]
    }

    protected open val timeChangeReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            adapter.refresh()
        }
    }

    /**
     * The adapter is created here, before any view exists, because onResume and the time receiver
     * both call adapter.refresh().
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val resources = context.resources
        val sentTimeFormatter = RelativeSentTimeFormatter(resources)
        val theme = ContextMessageTheme(context)

        adapter = MessageAdapter(sentTimeFormatter, theme)
    }

    override fun onItemClick(position: Int) {
        viewModel.send(MessageIntent.Select(position))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears the menu it is given, so this screen adds no options entries.
        menu.clear()
    }

    protected fun publishScreenEvent() {
        // Nothing is published when getNav() returns null.
        val event = getNav()?.let { NavEvent(it) } ?: return

        EventPublisher.publish(event)
    }

    override fun onResume() {
        super.onResume()

        adapter.refresh()

        publishScreenEvent()
    }

    /**
     * Registering in onStart pairs with unregistering in onStop. ACTION_TIME_TICK fires each
     * minute, the smallest unit the relative times show.
     */
    override fun onStart() {
        super.onStart()

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_TICK)
        filter.addAction(Intent.ACTION_TIME_CHANGED)

        val context: Context? = activity
        context?.registerReceiver(timeChangeReceiver, filter)
    }

    override fun onStop() {
        super.onStop()

        val context: Context? = activity
        context?.unregisterReceiver(timeChangeReceiver)
    }

    override fun onRetry() {
        // A retry sends Select with a null position instead of a row index.
        viewModel.send(MessageIntent.Select(null))
    }

    override fun createEmptyView(view: View): EmptyView {
        val emptyView = view.findViewById<View>(ResourceIds.emptyView) as EmptyView
        val emptyViewConfig = appComponent.emptyViewConfig

        // The same EmptyView is configured twice: action 0 gets the empty message, and action -1
        // gets the error message.
        EmptyView.Builder.of(emptyView)
            .setAction(0)
            .setText(emptyViewConfig.emptyMessage)
            .build()

        EmptyView.Builder.of(emptyView)
            .setAction(-1)
            .setText(emptyViewConfig.errorMessage)
            .build()

        return emptyView
    }

    override fun createRecyclerView(view: View): RecyclerView =
        view.findViewById(ResourceIds.rvPushInbox)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutIds.messageListFragment, container, false)
}

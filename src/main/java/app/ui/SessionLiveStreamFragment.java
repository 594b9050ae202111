/*
 * Shows the live message stream of one session, with optional reply threads, and lets the user
 * post messages. onCreateView picks one of three layouts: a not-connected notice, a not-started
 * notice with the start time, or the stream layout. onViewCreated wires the list, adapter, bottom
 * bar and input only when the stream layout is present, so most fields stay null for the two
 * notices. Messages come from MessageRepository loaders through onLoadFinished into the adapter,
 * and restartLoader reloads them after sends, thread changes and new-message events. The open
 * thread lives in parentMessage and is mirrored in the static lastSelectedMessage; while resumed,
 * a fixed-rate background timer calls refreshSessionData until onPause disposes it.
 */
package app.ui;

import com.squareup.otto.Subscribe;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.adapters.StreamMessageAdapter;
import app.chat.ChatMessage;
import app.config.NavigationConfig;
import app.repository.MessageRepository;
import app.favorites.Nav;
import app.contracts.ListContent;
import app.resources.DimenRes;
import resourceids.LayoutIds;
import app.resources.ColorAndViewIds;
import app.resources.AppDrawables;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.services.Scheduler;
import util.AppUtils;
import app.util.EventBus;
import com.selbero.azimov.model.TimeUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.DialogBuilder;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.services.SessionService;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.ScrollListener;
import com.selbero.azimov.view.SwipeRefreshListView;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the callbacks for its own single cursor loader, always restarted with id 0, so
 * onCreateLoader decides which query runs.
 */
public class SessionLiveStreamFragment extends BaseNavigationFragment implements LoaderManager.LoaderCallbacks<Cursor>, ListContent {
    /**
     * Bundle key under which onSaveInstanceState stores the open thread's root message.
     */
    private static final String ARG_PARENT_MESSAGE = "ARG_PARENT_MESSAGE";

    /**
     * Static, so it is shared by every instance and outlives fragment recreation; onCreate and onResume use it
     * to reopen the last thread, and it overrides any saved parent message.
     */
    public static ChatMessage lastSelectedMessage = null;
    /**
     * Swipe list view to refresh
     */
    public SwipeRefreshListView messageList;
    private BottomBarView bottomBar;
    private StreamMessageAdapter messageAdapter;
    private View emptyView;
    private View contentView;
    private View progressView;
    /**
     * Starts false and records the current state, so setContentShown can skip calls that would
     * change nothing.
     */
    private boolean contentShown;
    private View composeView;
    /**
     * Root message of the open thread, or null for the top-level stream; it selects the loader
     * query, the send target and whether list clicks open a thread.
     */
    private ChatMessage parentMessage;

    /**
     * Read by onResume to decide whether the refresh timer starts; startRefreshTimer sets it to
     * true again.
     */
    private boolean autoRefresh = true;
    /**
     * Filled lazily by getSessionId from the fragment arguments.
     */
    private String sessionId;
    /**
     * Set after a send and cleared by the next onLoadFinished, which then jumps to the last row.
     */
    private boolean scrollToLatest = false;
    /**
     * Filled lazily by getSession; a null lookup result is looked up again on the next call.
     */
    private Event session;
    /**
     * Handle of the running refresh timer; null means no timer, which isRefreshIdle relies on.
     */
    private Disposable refreshTask = null;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null parent loads every message of the session; otherwise only the thread under the
        // parent's id is loaded.
        if (parentMessage == null) {
            return MessageRepository.getMessagesLoader(getAppContext(), getSessionId());
        } else {
            String parentID = parentMessage.getId();
            return MessageRepository.getThreadLoader(getAppContext(), getSessionId(), parentID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onSaveInstanceState always writes this key, but the stored value may be null, which
        // restores the top-level stream.
        if (savedInstanceState != null && savedInstanceState.containsKey(ARG_PARENT_MESSAGE)) {
            this.parentMessage = (ChatMessage) savedInstanceState.getSerializable(ARG_PARENT_MESSAGE);
        }

        // keep reference
        if (lastSelectedMessage != null) {
            // The static selection wins over the restored value, so a thread opened in any
            // instance reopens here.
            parentMessage = lastSelectedMessage;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned inside the not-started check so the same value can be formatted into the
        // subtitle.
        long startTime;

        // not connected
        if (!isConnected()) {
            View emptyView = inflater.inflate(LayoutIds.emptyState, container, false);

            // set empty icon
            ((ImageView) emptyView.findViewById(ResourceIds.emptyIcon))
                    .setImageResource(AppDrawables.emptyStateIcon);

            ((TextView) emptyView.findViewById(ResourceIds.emptyTitle))
                    .setText(NavigationConfig.getNotConnectedMessage());

            // hide action
            emptyView.findViewById(ResourceIds.emptySubtitle).setVisibility(View.GONE);
            return emptyView;
        }

        // not started yet
        if (!isTimeReached(startTime = getSessionStartTime())) {
            View emptyView = inflater.inflate(LayoutIds.emptyState, container, false);

            // set empty icon
            ((ImageView) emptyView.findViewById(ResourceIds.emptyIcon))
                    .setImageResource(AppDrawables.emptyStateIcon);

            ((TextView) emptyView.findViewById(ResourceIds.emptyTitle))
                    .setText(NavigationConfig.getNotStartedMessage());

            // configure date
            String dateTime = (SimpleDateFormat.getDateTimeInstance(
                    SimpleDateFormat.SHORT,
                    SimpleDateFormat.SHORT)).format(new Date(startTime));
            ((TextView) emptyView.findViewById(ResourceIds.emptySubtitle))
                    .setText(getString(StringIds.streamStartsAt, dateTime));

            return emptyView;
        }

        // started
        return inflater.inflate(LayoutIds.sessionLiveStream, container, false);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
        // The adapter takes the new cursor; onLoaderReset later swaps it out again.
        messageAdapter.swapCursor(result);

        // not refreshing anymore
        messageList.setRefreshing(false);

        // Replaces the progress view with the list, or with the empty view when no rows came back.
        setContentShown(true);

        if (scrollToLatest) {
            messageList.setSelection(messageList.getCount() - 1);
            scrollToLatest = false;
        }

        // Inside a thread the scroll listener stays detached, matching openThread and onResume which
        // clear it.
        if (parentMessage == null) {
            attachScrollListener();
        }
    }

    protected void sendMessageAndRefresh(String message) {
        // stream ended so no sending is allowed
        if (hasStreamEnded()) {
            showEndedState();
        } else {
            String threadId = parentMessage == null ? null : parentMessage.getId();
            MessageRepository.sendMessage(getSessionId(), message,
                    MessageRepository.Kind.MESSAGE, threadId, false);
            // refresh immediately after 
            refreshSessionData();

            // refresh data
            restartLoader();
        }
    }

    /**
     * Set the fragment to have content shown, animated
     *
     * @param shown whether the content is shown
     * @see #setContentShown(boolean, boolean)
     */
    public void setContentShown(boolean shown) {
        setContentShown(shown, true);
    }

    /**
     * Set the fragment to have content shown
     *
     * @param shown             whether the content is shown
     * @param animate           whether or not to animate the change
     * @see #setContentShown(boolean)
     */
    public void setContentShown(boolean shown, boolean animate) {
        // Returning early avoids replaying the fade animations when the state is unchanged.
        if (this.contentShown == shown) {
            return;
        }

        this.contentShown = shown;
        if (shown) {
            if (animate) {
                // animate loading bar and list in
                this.progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
                this.contentView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            }
            this.progressView.setVisibility(View.GONE);
            this.contentView.setVisibility(View.VISIBLE);
            // Chosen from the adapter at this moment, so it must run after the cursor swap in
            // onLoadFinished.
            this.emptyView.setVisibility(messageAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            if (animate) {
                this.progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
                this.contentView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
            }
            this.progressView.setVisibility(View.VISIBLE);
            this.contentView.setVisibility(View.INVISIBLE);
            this.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // The timer stops before the base pause runs, so no refresh is scheduled while the
        // fragment is paused.
        stopRefreshTimer();
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // Both must be set; clearing both keeps onCreate and onResume from reopening the thread. Returning
        // true consumes the back press.
        if (parentMessage != null && lastSelectedMessage != null) {
            parentMessage = null;
            lastSelectedMessage = null;
            messageAdapter.setParentMessage(null);
            messageList.getListView().setSelectionAfterHeaderView();

            // return options
            bottomBar.setVisibility(View.VISIBLE);
            composeView.setVisibility(View.GONE);
            // parentMessage is already null, so the restart builds the full-session loader again.
            restartLoader();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the fixed-rate refresh; startRefreshTimer does nothing when a timer is already
        // running.
        if (autoRefresh) {
            startRefreshTimer();
        }

        // keep track of the selected message
        if (lastSelectedMessage != null && messageAdapter != null) {
            messageAdapter.setParentMessage(lastSelectedMessage);
            ListView listView = messageList.getListView();
            listView.setSelectionAfterHeaderView();
            listView.setOnScrollListener(null);
            bottomBar.setVisibility(View.GONE);
            composeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // parentMessage may be null; onCreate only reads it back when the key is present.
        outState.putSerializable(ARG_PARENT_MESSAGE, parentMessage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup layout = (ViewGroup) view;
        // The field is public and set here; it stays null for the two notice layouts.
        messageList = layout.findViewById(ResourceIds.messageList);
        // Only the started layout contains the message list; the empty-state views returned by onCreateView
        // lack it, so the rest of the setup is skipped for them and other code must tolerate null
        // fields.
        if (messageList == null) {
            // do nothing
            return;
        }
        Context context = getContext();
        messageList.getListView().setDivider(new ColorDrawable(
                ContextCompat.getColor(context, ColorAndViewIds.listDivider)));
        // Spacing between messages is a 6 dp divider, converted to pixels.
        messageList.getListView().setDividerHeight(AppUtils.dpToPx(6));

        // Pull-to-refresh starts a background refresh; onStreamMessageSynced later clears the
        // indicator.
        messageList.setOnRefreshListener(this::refreshSessionData);

        messageList.setOnItemClickListener(this::onMessageItemClick);

        contentView = layout.findViewById(ResourceIds.content);
        progressView = layout.findViewById(ResourceIds.progress);

        SuggestionListener listener = this::onSuggestionClick;

        messageAdapter = new StreamMessageAdapter(getActivity(), this, getSessionId(), listener);
        messageList.setAdapter(messageAdapter);

        // Looked up before setupBottomBar, which sets this view's background colour.
        composeView = view.findViewById(ResourceIds.composeContainer);

        setupBottomBar();
        bindInputListeners(layout);
        setupEmptyView(layout);

        // check if session ended
        if (isConnected() && isTimeReached(getSessionStartTime())) {
            refreshSessionData();
            if (hasStreamEnded()) {
                showEndedState();
            }

            // restart loader
            restartLoader();
        }

        setContentShown(false);
    }

    /**
     * The adapter is null when onViewCreated returned early for an empty-state layout.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (messageAdapter != null) {
            messageAdapter.swapCursor(null);
        }
    }

    private void refreshSessionData() {
        // Context and id are read here on the caller's thread, because the task then runs on a
        // background thread.
        Context context = getContext();
        String sessionId = getSessionId();
        // Skipped while detached (no context) or when the arguments hold no session id.
        if (context != null && !TextUtils.isEmpty(sessionId)) {
            Scheduler.background().execute(() -> postMessage(context, sessionId));
        }
    }

    private void showEndedState() {
        // session ended
        disableRefresh();
        hideBottomBar();
        showStreamEndedView();
    }

    /**
     * Static, so the background task captures only the context and id and not the fragment.
     */
    private static void postMessage(Context context, String sessionId) {
        SessionService.getInstance().sendMessage(context, sessionId);
    }

    private Event getSession() {
        if (session == null) {
            session = SessionService.getSessionById(getSessionId());
        }
        return session;
    }

    private String getSessionId() {
        if (sessionId == null) {
            Bundle args = getArguments();
            this.sessionId = args.getString("details_session_id");
        }
        return sessionId;
    }

    /**
     * Start time minus the session offset. Example: a start of 1,000,000 ms with a 60,000 ms
     * offset gives 940,000, so the stream opens a minute early. A null start date gives 0 minus
     * the offset.
     */
    private long getSessionStartTime() {
        Event session = getSession();
        if (session instanceof EventTimeFilter) {
            Date start = ((EventTimeFilter) session).getStartDate();
            return (start != null ? start.getTime() : 0L) - TimeUtils.getSessionOffset();
        }

        return 0L;
    }

    private void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Needs composeView to be set and the view to exist; without a view it returns before touching
     * the bar.
     */
    private void setupBottomBar() {
        // found within layout
        View layout = getView();
        if (layout == null) {
            return;
        }

        // the context to work with
        Context context = getAppContext();

        // the bottom bar view
        bottomBar = layout.findViewById(ResourceIds.bottomBar);
        bottomBar.setup();

        // set background color
        Integer bgColor = ImageResources.getColor(Controller.getAppContext(),
                "session_live_stream_compose_bgColor",
                true);

        composeView.setBackgroundColor(bgColor);

        String label = getString(StringIds.composeMessage);

        // we have a bottom bar
        new DialogBuilder.Builder(label, ImageResources.DrawableLookup
                .forContext(context)
                .withDrawable(AppDrawables.composeIcon)
                .get())
                .setIcon(ImageResources.ColorLookup
                        .forContext(context)
                        .withColor(ColorAndViewIds.composeIconColor)
                        .get())
                .setAction(this::openLiveStreamCompose)
                .attachTo(bottomBar)
                .show();

    }

    /**
     * Inflated against the parent for layout params but not attached; the list shows it when the
     * adapter has no rows.
     */
    private void setupEmptyView(ViewGroup parent) {
        emptyView = LayoutInflater.from(getAppContext()).inflate(LayoutIds.emptyState, parent, false);

        // set empty icon
        ((ImageView) emptyView.findViewById(ResourceIds.emptyIcon))
                .setImageResource(AppDrawables.emptyStateIcon);

        // the text given
        ((TextView) emptyView.findViewById(ResourceIds.emptyTitle))
                .setText(StringIds.emptyMessagesTitle);

        // the sub text for empty
        ((TextView) emptyView.findViewById(ResourceIds.emptySubtitle))
                .setText(StringIds.emptyMessagesSubtitle);

        // add to list
        messageList.setEmptyView(emptyView);
    }

    private void openLiveStreamCompose() {
        // Navigates by route, passing the session id so the compose screen posts to this session.
        Nav action = new Nav("/session_live_stream_compose");
        action.setSessionId(getSessionId());

        EventBus.navigate(action, true);
    }

    /**
     * Focuses the message input and shows the keyboard before opening the thread for the tapped
     * suggestion's row.
     */
    private void onSuggestionClick(int pos) {
        View view = getView();
        if (view == null) {
            return;
        }

        // use text field
        EditText message = view.findViewById(ResourceIds.messageInput);
        message.requestFocus();
        AppUtils.showKeyboard(getActivity(), message);

        // now open thread
        openThread(pos);
    }

    /**
     * Only the IME send action is handled; returning true consumes it, and other actions fall
     * through to default handling.
     */
    private boolean onEditorAction(EditText message, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage(message);
            return true;
        }

        return false;
    }

    private boolean isConnected() {
        return SessionService.isOnline(getAppContext());
    }

    private boolean isRefreshIdle() {
        return refreshTask == null;
    }

    /**
     * Inclusive: a start time equal to now counts as reached, and 0 is always reached.
     */
    private boolean isTimeReached(long startTime) {
        return System.currentTimeMillis() >= startTime;
    }

    private void onSendClick(EditText message, View view) {
        sendMessage(message);
    }

    /**
     * Restarting drops the old loader and calls onCreateLoader again, so parentMessage must be set
     * before each call.
     */
    private void restartLoader() {
        // set latest data
        LoaderManager.getInstance(this)
                .restartLoader(0, null, this);
    }

    private void showStreamEndedView() {
        View layout = getView();
        if (layout == null) {
            return;
        }

        // The ended banner is part of the stream layout and only becomes visible here.
        layout.findViewById(ResourceIds.streamEndedView)
                .setVisibility(View.VISIBLE);
    }

    /**
     * Requires the stream layout. Builds the root message from the adapter row at pos, stores it,
     * then reloads the list as that thread.
     */
    private void openThread(int pos) {
        // must have a view
        if (getView() == null) {
            return;
        }

        // get message
        ChatMessage message = new ChatMessage((Cursor) messageAdapter.getItem(pos));
        // Both fields are set, so the thread survives recreation via onCreate and is restored by
        // onResume.
        lastSelectedMessage = parentMessage = message;

        // set message
        messageAdapter.setParentMessage(parentMessage);

        // remove scroll listener
        ListView listView = messageList.getListView();
        listView.setSelectionAfterHeaderView();
        listView.setOnScrollListener(null);

        // hide bottom bar, show compose view
        bottomBar.setVisibility(View.GONE);
        composeView.setVisibility(View.VISIBLE);

        // now open thread
        restartLoader();
    }

    /**
     * Ended when now is later than start plus the grace period. Example: a start of 1,000,000 ms
     * and a 3,600,000 ms grace period end after 4,600,000. The offset used by getSessionStartTime
     * is not applied here.
     */
    private boolean hasStreamEnded() {
        Event session = getSession();
        if (session instanceof EventTimeFilter) {
            long time = System.currentTimeMillis();
            Date start = ((EventTimeFilter) session).getStartDate();
            return time > ((start != null ? start.getTime() : 0L) + TimeUtils.getGracePeriod());
        }

        return false;
    }

    /**
     * First run after one interval, then every interval, on the background scheduler; autoRefresh
     * is set only when a new timer is created.
     */
    private void startRefreshTimer() {
        if (isRefreshIdle()) {
            autoRefresh = true;
            long delay = TimeUtils.getRefreshInterval();
            refreshTask = Scheduler.background().scheduleAtFixedRate(
                    this::refreshSessionData, delay, delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Disposing cancels future runs, and clearing the field lets startRefreshTimer schedule again
     * on resume.
     */
    private void stopRefreshTimer() {
        if (refreshTask != null) {
            refreshTask.dispose();
            refreshTask = null;
        }
    }

    /**
     * The emptiness check runs on the trimmed text, so spaces alone are no message.
     */
    private void sendMessage(EditText messageView) {
        // Example: "  hi " passes the check and is sent as "hi", while "   " shows the error and
        // keeps the text.
        String message = messageView.getText().toString();

        if (TextUtils.isEmpty(message.trim())) {
            messageView.setError(getString(StringIds.emptyMessageError));
        } else {
            // in case of keyboard try to close it if visible
            View view = getView();
            if (view != null) {
                AppUtils.hideKeyboard(getActivity(), view.getWindowToken());
            }

            // reset
            messageView.setText("");

            // Sent only after the field is cleared, so the input is empty while the send and
            // reload run.
            sendMessageAndRefresh(message.trim());

            // scroll to latest
            scrollToLatest = true;
        }
    }

    @Override
    public boolean isEventBusEnabledOnResume() {
        return true;
    }

    @Subscribe
    public void onNewStreamMessageReceived(SessionService.NewMessageEvent event) {
        // Only events for this session reload the list; the adapter check skips the notice
        // layouts.
        if (getSessionId().equals(event.sessionId) && messageAdapter != null) {
            // load message if able
            restartLoader();
        }
    }

    @Subscribe
    public void onStreamMessageSynced(SessionService.MessageSyncedEvent event) {
        // got a sync event
        if (getSessionId().equals(event.sessionId)) {
            // stop the refresh indicator
            if (messageList != null) {
                // Null for the notice layouts, where no list exists to stop.
                messageList.setRefreshing(false);
            }
        }
    }

    @Override
    protected boolean hasNavigationBar() {
        return true;
    }

    private void bindInputListeners(ViewGroup layout) {
        // Both the IME send action and the send button pass this same input to sendMessage.
        EditText message = layout.findViewById(ResourceIds.messageInput);
        message.setOnEditorActionListener((v, actionId, event) ->
                onEditorAction(message, v, actionId, event));

        // click
        ImageButton button = layout.findViewById(ResourceIds.sendButton);
        button.setOnClickListener(v -> onSendClick(message, v));
    }

    private void onMessageItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Inside a thread, tapping a message is ignored, so threads never nest.
        if (parentMessage != null) {
            // do nothing
            return;
        }

        openThread(position);
    }

    private void disableRefresh() {
        // Turns off the list's pull-to-refresh once the stream has ended.
        messageList.setDisabled(true);
    }

    private void attachScrollListener() {
        // The list's scrolling is tied to the bottom bar through ScrollListener, using the bar's
        // height in pixels.
        int bottomBarHeight = getResources().getDimensionPixelSize(DimenRes.bottomBarHeight);
        ScrollListener listener = new ScrollListener(ScrollListener.ScrollPosition.FOOTER,
                null, 0, bottomBar, bottomBarHeight);
        messageList.getListView().setOnScrollListener(listener);
    }

    /**
     * Callback the adapter gets for suggestion taps; onViewCreated passes onSuggestionClick as its
     * single method.
     */
    public interface SuggestionListener {
        void onSuggestionSelected(int position);
    }
}

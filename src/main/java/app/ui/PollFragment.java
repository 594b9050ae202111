/*
 * Shows either the polls of one session or a single poll to vote on, depending on whether pollId
 * is set. Loader 0 queries either all of the session's polls or that one poll, and each restart
 * swaps a new cursor into PollAdapter. Tapping a poll records it in the static selection, turns on
 * voting mode and reloads, while back clears the selection and returns to the list. A vote is
 * saved to PollRepository and then triggers a server refresh. A PollsUpdated event for this
 * session reloads the cursor.
 */
package app.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.services.SessionService;
import com.selbero.azimov.view.SwipeRefreshListView;

import java.util.List;

import app.resources.StringIds;
import resourceids.DrawableIds;
import app.resources.ResourceIds;
import resourceids.LayoutIds;

import app.adapters.PollAdapter;
import app.adapters.ResultsAdapter;

import app.contracts.ListContent;

import com.squareup.otto.Subscribe;

import org.json.JSONArray;

import util.AppUtils;

import app.config.AppConfig;

import app.repository.PollRepository;

/**
 * Lists the polls of a session and lets the user open one and vote.
 */
public class PollFragment extends BaseNavigationFragment implements ListContent, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Static, so the chosen poll outlives this instance. onCreate and onResume restore pollId from it, and it
     * takes precedence over saved state.
     */
    public static String selectedPollId = null;
    /** The session of selectedPollId: another session's screen does not restore it. */
    private static String selectedPollSessionId = null;
    private PollAdapter pollAdapter;
    private SwipeRefreshListView swipeRefresh;
    /**
     * When null, the poll list is shown; otherwise that single poll is shown. It is first restored
     * from saved state, then overridden by a matching static selection.
     */
    private Integer pollId;
    private String sessionId;

    private String getSessionId() {
        return sessionId;
    }


    @Override
    protected boolean hasNavigationBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, and the session id is needed too, because sessionId.equals is
        // called below and in onResume.
        sessionId = getArguments().getString("details_session_id");

        if (savedInstanceState != null && savedInstanceState.containsKey("ARG_POLL_ID")) {
            pollId = (Integer) savedInstanceState.getSerializable("ARG_POLL_ID");
        }

        // For example, a poll chosen for session "A" is restored when this screen opens for "A"
        // again. For session "B", pollId keeps its saved-state value.
        if (selectedPollId != null && sessionId.equals(selectedPollSessionId)) {
            pollId = Integer.valueOf(selectedPollId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the parent means the container supplies no layout params for the root
        // view.
        return inflater.inflate(getLayoutId(), null);
    }

    private void reloadPolls() {
        SessionService.getInstance().refreshPolls(getActivity(), getSessionId(), this::onPollsRefreshed);
    }

    private boolean canVote() {
        // Users who are not authenticated can always vote, and authenticated users can vote only
        // once a single poll is open. The value is read once, in createAdapter.
        return !AppConfig.isAuthenticated() || pollId != null;
    }

    private void submitVote(int id, List selectedAnswerItems) {
        // The selected answers are wrapped in a JSONArray. reloadPolls then starts a server
        // refresh, whose callback only stops the refresh indicator.
        PollRepository.saveVote(getSessionId(), id, new JSONArray(selectedAnswerItems), false);
        reloadPolls();
    }

    private void onPollClicked(View v) {
        // The clicked view's tag must hold the poll id as an Integer.
        pollId = (Integer) v.getTag();

        selectedPollId = pollId.toString();
        selectedPollSessionId = sessionId;
        pollAdapter.setVoting(true);
        loadPolls();
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void onPollsRefreshed(Boolean success) {
        // The refresh callback's result is ignored. Stopping the indicator is posted to the UI
        // thread because it touches a view.
        AppUtils.runOnUiThread(this::stopRefreshing);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (pollId == null) {
            return PollRepository.getPollsCursor(getAppContext(), getSessionId());
        } else {
            return PollRepository.getPollCursor(getAppContext(), pollId);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while a poll is open and still selected. Otherwise the host
        // handles it.
        if (pollId != null && selectedPollId != null) {
            pollId = null;
            pollAdapter.setVoting(false);
            // selectedPollSessionId is left as it is, which has no effect once selectedPollId is
            // null.
            selectedPollId = null;
            loadPolls();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        //restore the selected poll
        if (selectedPollId != null && sessionId.equals(selectedPollSessionId)) {
            // This only sets the field and does not restart the loader. The shown cursor changes
            // at the next loadPolls.
            pollId = Integer.valueOf(selectedPollId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate under the same key.
        outState.putSerializable("ARG_POLL_ID", pollId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        swipeRefresh = view.findViewById(ResourceIds.pollList);
        swipeRefresh.setEmptyView(createEmptyView());
        swipeRefresh.setOnRefreshListener(this::reloadPolls);
        swipeRefresh.setAdapter(null);
        swipeRefresh.setAdapter(createAdapter());
        // loadPolls shows the local data at once, while reloadPolls asks the server for fresh
        // polls at the same time.
        loadPolls();
        reloadPolls();
    }

    @Override
    public boolean isEventBusEnabledOnResume() {
        return true;
    }

    @Subscribe
    public void onPollsUpdated(SessionService.PollsUpdated event) {
        // Events for other sessions are ignored.
        if (getSessionId().equals(event.sessionId)) {
            loadPolls();
        }
    }

    protected ResultsAdapter createAdapter() {
        boolean canVote = canVote();
        pollAdapter = new PollAdapter(getActivity(), canVote, (id, selectedAnswerItems) -> submitVote(id, selectedAnswerItems));
        pollAdapter.setOnPollClickListener(this::onPollClicked);

        return pollAdapter;
    }

    protected View createEmptyView() {
        String title = getString(StringIds.noPollsTitle);
        String subtitle = getString(StringIds.noPollsSubtitle);

        View emptyView = View.inflate(getAppContext(), LayoutIds.emptyPollView, null);
        ImageView imageView = emptyView.findViewById(ResourceIds.emptyImage);
        imageView.setImageResource(DrawableIds.emptyPollsIcon);

        TextView titleView = emptyView.findViewById(ResourceIds.emptyTitle);
        titleView.setText(title);

        TextView subtitleView = emptyView.findViewById(ResourceIds.emptySubtitle);
        // An empty subtitle is hidden rather than shown as a blank line.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        return emptyView;
    }

    protected int getLayoutId() {
        return LayoutIds.pollLayout;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This can be reached before onViewCreated has created the adapter.
        if (pollAdapter != null) {
            pollAdapter.swapCursor(null);
        }
    }

    protected void loadPolls() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // pollAdapter is created in onViewCreated before the first loadPolls, so it exists here.
        pollAdapter.swapCursor(cursor);
    }
}

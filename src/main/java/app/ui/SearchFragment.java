package app.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;
import com.selbero.azimov.view.MaxHeightScrollView;
import com.selbero.azimov.view.ResultView;

import java.util.Collection;

import app.favorites.Nav;

import resourceids.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.adapters.SearchResultAdapter;

import app.services.Scheduler;

import app.config.NavigationConfig;

import app.util.ActivityUtils;
import util.AppUtils;
import util.ViewUtils;

import search.SearchItem;
import search.SearchPresenter;
import search.SearchResultsView;

import presenter.SearchPresenterImpl;

public class SearchFragment extends BaseNavigationFragment implements SearchResultsView, LoaderManager.LoaderCallbacks<Cursor> {

    private CursorAdapter resultAdapter;
    private ViewGroup resultContainer;
    private SearchPresenter resultSource;

    private ListView resultList;
    private EditText searchInput;

    private volatile boolean loading;

    /**
     * Scrolls the scroll view to its bottom whenever the result container's layout changes.
     *
     * @param scrollView       scroll container being monitored
     * @param v                view reporting the layout change
     * @param left             new left offset
     * @param top              new top offset
     * @param right            new right offset
     * @param bottom           new bottom offset
     * @param oldLeft          previous left offset
     * @param oldTop           previous top offset
     * @param oldRight         previous right offset
     * @param oldBottom        previous bottom offset
     */
    private static void scrollToBottom(final MaxHeightScrollView scrollView,
                                       final View v,
                                       final int left,
                                       final int top,
                                       final int right,
                                       final int bottom,
                                       final int oldLeft,
                                       final int oldTop,
                                       final int oldRight,
                                       final int oldBottom) {
        // Any layout change of the container scrolls to the bottom, keeping the most recently
        // added row visible.
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Clears focus and hides the keyboard.
     *
     * @param view clicked toolbar item
     */
    private void onCloseClicked(final View view) {
        AppUtils.clearFocus(this);
        ActivityUtils.hideKeyboard(getActivity());
    }

    /**
     * Returns the toolbar action back to its default label.
     *
     * @param view triggering view
     */
    private void onDoneClicked(final View view) {
        ((TextView) view).setText(StringIds.searchLabel);
        ActivityUtils.hideKeyboard(getActivity());
    }

    /**
     * Finishes the search, then restores the label on the UI thread.
     *
     * @param view triggering view
     */
    private void onDoneDelayed(final View view) {
        resultSource.finishSearch();
        loading = false;
        // onDoneClicked touches a view, so it is posted to the UI thread after finishSearch
        // returns.
        AppUtils.runOnUiThread(() -> onDoneClicked(view));
    }

    /**
     * Handles the toolbar action, clearing focus and scheduling the search completion.
     *
     * @param view clicked toolbar item
     */
    private void onActionClicked(final View view) {
        ((TextView) view).setText(getString(StringIds.doneLabel).toUpperCase());

        AppUtils.clearFocus(this);

        // Ignore repeated taps
        if (loading) {
            return;
        }

        // Without a nav the tap ends here, before loading is set, so a later tap can still
        // proceed.
        if (getNav() == null) {
            return;
        }

        loading = true;
        Scheduler.getInstance().execute(
                () -> onDoneDelayed(view)
        );
    }

    /**
     * Starts a new search for the provided keyword.
     *
     * @param query keyword entered by the user
     */
    private void runSearch(final String query) {
        final Bundle args = new Bundle();
        // The key must match the one read in onCreateLoader.
        args.putString("args_search", query);
        // Every query uses this one fixed id, and it is the only loader id this fragment uses.
        LoaderManager.getInstance(this).restartLoader(123542, args, this);
    }

    /**
     * Builds a {@link ResultView} for a search item.
     *
     * @param searchItem search result payload
     * @return inflated result row
     */
    private ResultView createResultView(final SearchItem searchItem) {
        final ResultView resultView = new ResultView(searchItem, getNav(), resultContainer);
        resultView.bind();
        resultView.setOnClickListener(v -> onResultTapped(searchItem, v));

        return resultView;
    }

    /**
     * Watches keyboard input and triggers search queries as the user types.
     */
    private void setupSearchInput() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s,
                                          final int start,
                                          final int count,
                                          final int after) {
                // no-op
            }

            @Override
            public void onTextChanged(final CharSequence s,
                                      final int start,
                                      final int before,
                                      final int count) {
                // Every edit runs a query, including deleting back to an empty string.
                runSearch(s.toString());
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // no-op
            }
        });

        searchInput.setHint(NavigationConfig.getSearchHint());

        resultAdapter = new SearchResultAdapter(getAppContext(), null);

        // The empty query fills the list before the user types anything. The adapter starts with a
        // null cursor until the load finishes.
        runSearch("");
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this::onResultSelected);
    }

    /**
     * Fetches and caches view references for later interactions.
     */
    private void findViews() {
        final View v = getView();

        if (v != null) {
            resultContainer = v.findViewById(ResourceIds.searchSelectionContainer);
            resultList = v.findViewById(ResourceIds.searchResultList);
            searchInput = v.findViewById(ResourceIds.searchInput);
        }
    }

    /**
     * Limits the scroll height so long result sets stay within the viewport.
     */
    private void setupResultList() {
        final View v = getView();

        if (v == null) {
            return;
        }

        final MaxHeightScrollView scrollView = v.findViewById(ResourceIds.searchSelectionScroll);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        double maxHeightSize = 0;

        // Without an activity the metrics stay empty, so the fixed 92 below applies.
        if (getActivity() != null) {
            getActivity().getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(displayMetrics);
            //max 13% of screen height
            maxHeightSize = (displayMetrics.heightPixels * 0.13);
        }

        if (maxHeightSize == 0) {
            scrollView.setMaxHeight(92);
        } else {
            scrollView.setMaxHeight(maxHeightSize);
        }

        resultContainer.addOnLayoutChangeListener(
                (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                        scrollToBottom(scrollView, view, left, top, right, bottom, oldLeft, oldTop,
                                oldRight, oldBottom));
    }

    /**
     * Creates result rows for the presenter's items.
     */
    private void populateResults() {
        final Collection<SearchItem> results = resultSource.getResults();

        for (final SearchItem result : results) {
            final View searchItemView = createResultView(result);
            resultContainer.addView(searchItemView);
        }
    }

    /**
     * Forwards the tap to the presenter.
     *
     * @param result event payload
     * @param v      tapped view
     */
    private void onResultTapped(final SearchItem result,
                                final View v) {
        resultSource.tapResult(result);
    }

    /**
     * Marks the selected row and notifies the presenter.
     *
     * @param parent   adapter view
     * @param view     selected view
     * @param position position within the adapter
     * @param id       database id
     */
    private void onResultSelected(final AdapterView<?> parent,
                                  final View view,
                                  final int position,
                                  final long id) {
        final SearchItem result = (SearchItem) parent.getItemAtPosition(position);
        // The item is marked selected before the presenter receives it.
        result.setSelected(true);

        resultSource.selectResult(result);
    }

    /**
     * Initializes the presenter and sets up UI widgets.
     *
     * @param savedInstanceState previous fragment state
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Nav nav = getNav();
        final String collectionId = nav != null ? nav.getSerial() : null;
        // A missing nav or an empty serial falls back to the id "-1".
        final String id = TextUtils.isEmpty(collectionId) ? "-1" : collectionId;

        resultSource = new SearchPresenterImpl(id);

        // Order matters: the later steps read the views cached by findViews, and populateResults
        // needs resultSource.
        findViews();
        setupResultList();
        populateResults();
        setupSearchInput();
    }

    /**
     * Creates a cursor loader for the search keyword.
     *
     * @param id      loader id
     * @param args    loader args
     * @return query loader
     */
    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // runSearch always puts this key in the bundle. The default covers a bundle that lacks it.
        return resultSource.search(args.getString("args_search", ""));
    }

    /**
     * Replaces the adapter cursor once the loader returns results.
     *
     * @param loader  finished loader
     * @param cursor  data cursor
     */
    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        resultAdapter.swapCursor(cursor);
    }

    /**
     * Adds the toolbar actions for closing or searching.
     *
     * @param menu     menu to populate
     * @param inflater inflater provided by the framework
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Close is added before search, so it comes first in the menu.
        ViewUtils.addMenuItem(menu, getString(StringIds.closeLabel).toUpperCase(), this::onCloseClicked);
        ViewUtils.addMenuItem(menu, getString(StringIds.searchLabel).toUpperCase(), this::onActionClicked);
    }

    /**
     * Inflates the search layout.
     *
     * @param inflater layout inflater
     * @param container optional parent container
     * @param savedInstanceState previous UI state
     * @return inflated view
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                          final ViewGroup container,
                          final Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.searchLayout, container, false);
    }

    /**
     * Detaches the view from the presenter.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Null-checked because resultSource is only created in onActivityCreated.
        if (resultSource != null) {
            resultSource.detach(this);
        }
    }

    /**
     * Reattaches the view to the presenter.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (resultSource != null) {
            resultSource.attach(this);
        }
    }

    /**
     * Clears focus before the parent handles the call.
     */
    @Override
    public void onStop() {
        AppUtils.clearFocus(this);
        super.onStop();
    }


    @Override
    public void onResultsUpdated(Collection<SearchItem> searchItems) {
        // Rows are rebuilt from resultSource, not from searchItems, so the presenter's current
        // list is what is shown.
        resultContainer.removeAllViews();
        populateResults();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter is null if the loader resets before setupSearchInput has created it.
        if (this.resultAdapter != null) {
            resultAdapter.swapCursor(null);
        }
    }
}

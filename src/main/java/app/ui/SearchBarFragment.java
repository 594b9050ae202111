package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.EventBus;
import app.config.AppConfig;
import app.favorites.Nav;
import resourceids.LayoutIds;
import app.resources.ResourceIds;
import util.AppUtils;
import util.RouteArgs;

/**
 * Search bar ui element
 *
 */
public class SearchBarFragment extends Fragment {

    public static String EXTRA_SEARCH_HINT = "com.selbero.azimov.fragments.Search_Bar_F.EXTRA_SEARCH_HINT";

    private String hintText = "";
    private boolean searchOnTextChange = true;
    private Nav navigationRequest;
    /**
     * The config value is in seconds. For example, 0.5 s becomes 500 ms; the cast drops any
     * fraction of a millisecond.
     */
    private final long searchDelayMs = (long) (AppConfig.getSearchDelaySeconds() * 1000);
    private boolean focusRequested;
    /**
     * Message 0 carries the query string. The search is posted only while getActivity() is non-null and not
     * finishing, so a delayed message that arrives after teardown is dropped.
     */
    @SuppressLint("HandlerLeak")
    private final Handler searchHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                if (msg.what == 0) {
                    String query = (String) msg.obj;
                    // Post search query event
                    EventBus.post(new BaseSearchFragment.SearchQuery(query));

                }
            }
        }
    };

    /**
     * Current query text
     */
    private String queryText = "";

    /**
     * Search edit text
     */
    public EditText searchEditText;

    /**
     * New instance
     *
     * @param hint the search hint
     * @return the fragment
     */
    public static SearchBarFragment newInstance(String hint) {
        SearchBarFragment fragment = new SearchBarFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SEARCH_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Editor action
     *
     * @param v        the view
     * @param actionId the editor action ID
     * @param event    the event
     * @return true if the action is handled
     */
    private boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideKeyboard(getActivity(), getView());
            // When search-on-text-change is on, the text watcher already schedules the search. The
            // search key then only hides the keyboard.
            if (!searchOnTextChange) {
                scheduleSearch();
            }
            return true;
        }
        return false;
    }

    /**
     * On clear clicked
     *
     * @param v the clear button
     */
    private void onClearClicked(View v) {
        // On an already empty field, the clear button calls getParentFragmentManager().popBackStack() instead. Otherwise it
        // empties the text, which also reschedules the search through the watcher.
        if (searchEditText != null && searchEditText.getText().toString().equals("")) {
            getParentFragmentManager().popBackStack();
        } else {
            searchEditText.setText("");
        }
    }

    /**
     * Restore the search query
     */
    private void restoreQuery() {
        Nav navObject = getNavigationRequest();
        // A query kept in queryText takes priority. The navigation request's query is used only
        // when queryText is empty.
        if (TextUtils.isEmpty(queryText) && navObject != null) {
            queryText = navObject.getSearchQuery();
        }
        this.searchEditText.setText(queryText);
        // setText may already have scheduled a search through the watcher. Scheduling again
        // replaces that message, so only one search is posted.
        scheduleSearch();
    }

    /**
     * Schedule search to execute
     */
    private void scheduleSearch() {
        // The query text is read now, not when the message fires.
        String query = searchEditText.getText().toString();
        // This is a debounce: each call cancels the pending search, so only the last text within
        // searchDelayMs is posted.
        searchHandler.removeMessages(0);

        Message message = Message.obtain(searchHandler, 0, query);

        searchHandler.sendMessageDelayed(message, searchDelayMs);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchEditText = getView().findViewById(ResourceIds.searchText);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        searchEditText.setHint(hintText);
        searchEditText.requestFocus();
        if (searchOnTextChange) {
            searchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Empty text uses 15sp and non-empty text 18sp. queryText follows the text, so
                    // a cleared query stays cleared.
                    if (s.length() == 0) {
                        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        queryText = "";
                    } else {
                        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        queryText = s.toString();
                    }
                    scheduleSearch();

                }

            });
        }
        searchEditText.setOnEditorActionListener(this::onEditorAction);

        ImageButton clearButton = getView().findViewById(ResourceIds.clearButton);
        clearButton.setOnClickListener(this::onClearClicked);
        restoreQuery();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // This key has no constant. searchOnTextChange stays true when the key is absent.
        if (args != null && args.containsKey("com.selbero.azimov.fragments.Search_Bar_F.EXTRA_SEARCH_ON_TEXT_CHANGE")) {
            searchOnTextChange = args.getBoolean("com.selbero.azimov.fragments.Search_Bar_F.EXTRA_SEARCH_ON_TEXT_CHANGE");
        }
        if (args != null && args.containsKey(SearchBarFragment.EXTRA_SEARCH_HINT)) {
            hintText = args.getString(SearchBarFragment.EXTRA_SEARCH_HINT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.searchBar, container, false);
    }

    @Override
    public void onPause() {
        AppUtils.hideKeyboard(getActivity(), getView());
        // Drops any pending search so that none is posted after onPause.
        searchHandler.removeMessages(0);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown only on the first onResume call for this instance.
        if (!focusRequested) {
            focusRequested = true;
            searchEditText.requestFocus();
            AppUtils.showKeyboard(getActivity(), searchEditText);
        }
    }

    /**
     * Get the navigation link
     *
     * @return the navigation link
     */
    protected Nav getNavigationRequest() {
        // Built once from the "navigation" Uri. If the argument is missing, the field stays null
        // and the lookup is retried on the next call.
        if (navigationRequest == null) {
            navigationRequest = RouteArgs.from(getArguments());
        }
        return navigationRequest;
    }


}

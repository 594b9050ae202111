package app.ui;

import android.database.Cursor;
import android.os.Bundle;

import app.resources.PluralIds;
import app.resources.StringIds;

import app.lists.ItemList;
import androidx.loader.content.Loader;
import util.SearchLoader;

/**
 * Base for searchable lists. Override {@link
 * #createLoader(int, String)} to implement in the inheriting class which
 * loader to query.
 */
public abstract class BaseSearchFragment extends BaseLoaderListFragment {

    /**
     * Arguments
     *
     * ARG_TEXT - the text to query, which is the lookup key
     */
    protected final static String LOADER_ARG_TEXT = "com.selbero.azimov.fragments.Se.LOADER_ARG_TEXT";

    // the last query that was subject to search
    protected String lastQuery = null;

    /**
     * The query object which, when received from the event bus, updates
     * the search
     */
    public static class SearchQuery {

        // the text to search
        public String text;

        /**
         * Ctor
         * @param text the text to search for
         */
        public SearchQuery(String text) {
            this.text = text;
        }
    }

    /**
     * Check whether we need to search on text
     */
    public void search(String text) {
        // a query shorter than the minimum length is passed as null
        String query = text.trim().length() < this.getMinQueryLength()
                ? null
                : text;
        // The trimmed length decides, but the untrimmed text is stored. With a minimum of 3, "  ab
        // " becomes null, while "abc " is kept with its trailing space.
        Bundle args = new Bundle();
        args.putString(LOADER_ARG_TEXT, query);
        // The subclass decides how the loader runs, and results may arrive later.
        runSearch(args);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null query, meaning one that was too short, is passed through to createLoader
        // unchanged.
        return createLoader(id, args.getString(LOADER_ARG_TEXT));
    }

    /**
     * The minimum query length
     * @return the minimum number of characters before a search wil be run
     */
    protected abstract int getMinQueryLength();

    /**
     * Create the search loader
     *
     * @param id    the id of the loader
     * @param query the search string (null when it was too short)
     * @return the loader in question
     */
    protected abstract SearchLoader createLoader(int id, String query);

    /**
     * Setup content
     */
    @Override
    protected void setupContent() {
        // create the adapter
        ItemList adapter = new ItemList();
        // The adapter is configured before it is attached, so subclasses finish adding to it
        // before the list sees it.
        this.configureAdapter(adapter);

        this.getListView().setAdapter(adapter);
        this.getListView().setFastScrollEnabled(false);
        this.setEmptyText(getString(StringIds.noSearchResults));
        this.setListShown(true);
    }

    /**
     * Configure the adapter
     * @param adapter the adapter to configure
     */
    protected abstract void configureAdapter(ItemList adapter);

    /**
     * This does nothing here. Subclasses handle the results.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    }

    /**
     * Format the results title in a standard way
     */
    protected String formatResultsTitle(int resultCount, String term) {
        // build the term displayed and shown as hint
        return (
                this.getResources().getQuantityString(
                        PluralIds.searchResults,
                        resultCount,
                        resultCount
                ) + getString(StringIds.searchTermSeparator) + term
        ).toUpperCase();
    }

    /**
     * Run search with the given arguments, results may be returned
     * asynchronously
     */
    protected abstract void runSearch(Bundle args);

    @SuppressWarnings("unused")
    public void onSearchQuery(SearchQuery query) {
        final String text = query.text;
        // Repeated identical queries from the bus are dropped.
        if (!text.equals(lastQuery)) {
            // lastQuery is updated even when the text is too short to search, so resending the
            // same short text does nothing.
            lastQuery = text;
            search(text);
        }
    }
}

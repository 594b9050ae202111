/*
 * Lists search results by building a SearchResultsPresenter from the navigation's search query,
 * using this fragment's LoaderManager and the fragment itself.
 */
package app.ui;

import androidx.loader.app.LoaderManager;

import app.favorites.SearchQuery;
import app.features.SearchResultsPresenter;
import app.model.ListPresenter;

public class SearchResultsFragment extends BaseListFragment {
    @Override
    protected ListPresenter createPresenter() {
        String query = this.getNavigation().getSearchQuery();
        return new SearchResultsPresenter(LoaderManager.getInstance(this), new SearchQuery(query), this);
    }
}

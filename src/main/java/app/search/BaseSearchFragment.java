package app.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.adapters.ResultsAdapter;
import resourceids.LayoutIds;

import app.search.AnalyticsModule;

import app.search.SearchRequest;

import util.AppUtils;

import app.config.AppConfig;

import app.lists.ItemList;

/**
 * A base search fragment
 *
 */
public abstract class BaseSearchFragment extends app.ui.BaseSearchFragment
  implements SearchResultsView {
  /** The embedded flag */
  protected boolean embedded = false;
  /** Represents the query */
  protected String query = "";

  /**
   * The report carries the query field, which holds whatever setQuery last stored and is empty
   * until then.
   */
  protected void reportResultCount(String type, int count) {
    AppRegistry.getInstance().get(AnalyticsModule.class).getResultReporter().report(new SearchRequest(query, type, count),
        r -> r);
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the framework attaches the returned view to the container
    // itself.
    return inflater.inflate(LayoutIds.searchResults, container,
      false);
  }



  /** {@inheritDoc} */
  @Override
  public void setEmbedded(boolean embedded) {
    this.embedded = embedded;
  }

  /** {@inheritDoc} */
  @Override
  public void setQuery(String query) {
    this.query = query;
    // The field is set before the search starts, so a count reported for this search carries the
    // new query.
    this.onSearchQuery(new SearchQuery(query));
  }

  /** {@inheritDoc}*/
  @Override
  protected void setupContent()  {
    // Without a root view nothing is configured, and no adapter is created either.
    if(getView() == null) {
      return;
    }
    View view = this.getView();
     EmptyView emptyView = view.findViewById(android.R.id.empty);
    EmptyView.EmptyViewBuilder.with(emptyView)
      .setMessage(getEmptyMessage())
      .setTitle(getEmptyTitle())
      .setImage(getEmptyDrawable())
      .apply();

    emptyView.setState(0);
      // create the adapter
    ResultsAdapter adapter = this.createAdapter();
    ListView listView = this.getListView();

    listView.setAdapter(adapter);
    listView.setFastScrollEnabled(false);

   // Embedded views get their query through setQuery, so only standalone views start a search
   // here, and only when the query has text.
   if(!this.embedded) {
     // perform the search
     String query = getNav().getSearchQuery();
     if (AppUtils.hasText(query)) {
       onSearchQuery(new SearchQuery(query));
     }
   }
  }

  /** {@inheritDoc} */
  @Override
  protected void configureAdapter(ItemList adapter) {
    // noop
  }

  /** {@inheritDoc} */
  @Override
  protected int getMinQueryLength() {
    return AppConfig.getMinSearchLength();
  }

  /**
   * Get the results adapter.
   * @return the result adapter, not null.
   */
  protected abstract ResultsAdapter createAdapter();

  /**
   * Get the image shown when there are no results.
   * @return the image
   */
  public abstract Drawable getEmptyDrawable();
  /**
   * Get the title shown when there are no results.
   * @return the title
   */
  public abstract String getEmptyTitle();

  /**
   * Get the empty message
   * @return return the message
   */
  public abstract String getEmptyMessage();
}

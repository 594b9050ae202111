package app.features;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.R;

import app.adapters.EntityAdapter;
import app.adapters.ResultsAdapter;
import app.favorites.SearchQuery;
import app.model.ListPresenter;

/**
 * The items that carry every tag of a tag search (/tags_list), headed by how many there are and
 * the tags; a tap opens the item.
 */
public class SearchResultsPresenter extends ListPresenter {

  private final SearchQuery query;

  public SearchResultsPresenter(LoaderManager loaderManager, SearchQuery query, Fragment fragment) {
    super(loaderManager, fragment);
    this.query = query;
  }

  @Override
  protected ResultsAdapter createAdapter(Context context) {
    return new EntityAdapter(context);
  }

  @Override
  protected Loader<Cursor> createLoader(Context context) {
    return query.createLoader(context);
  }

  @Override
  protected String formatHeader(int count) {
    return fragment.getResources().getQuantityString(R.plurals.search_results, count, count)
        + fragment.getString(R.string.search_term_separator) + String.join(", ", query.getTags());
  }

  @Override
  protected CharSequence getEmptyTitle() {
    return fragment.getString(R.string.tags_empty_title);
  }
}

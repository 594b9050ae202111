/*
 * Lists a collection's tags with SearchResultAdapter, loaded once through the loader that
 * SearchPresenterImpl.search builds for the empty text. The collection is the nav's serial, or
 * "-1" when there is no nav or it has no serial. A tapped row opens a SearchQuery on the tag's
 * name.
 */
package tags;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.adapters.SearchResultAdapter;
import app.favorites.Nav;
import app.favorites.SearchQuery;
import app.ui.BaseLoaderListFragment;
import presenter.SearchPresenterImpl;
import search.SearchItem;

/**
 * The tags of a collection (/tags, the serial of their parent category, all without one): a tap
 * lists the items that carry the tag.
 */
public class TagsFragment extends BaseLoaderListFragment {

  private SearchResultAdapter adapter;

  @Override
  protected void setupContent() {
    adapter = new SearchResultAdapter(getAppContext(), null);
    setListAdapter(adapter);
    // Id 0 is the fragment's only loader; initLoader reuses an existing loader across
    // configuration changes, so the query does not run again.
    LoaderManager.getInstance(this).initLoader(0, null, this);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Nav nav = getNav();
    String collection = nav == null || TextUtils.isEmpty(nav.getSerial()) ? "-1" : nav.getSerial();
    return new SearchPresenterImpl(collection).search("");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    adapter.swapCursor(data);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Drops the cursor before the loader closes it, so the list holds no closed cursor.
    adapter.swapCursor(null);
  }

  @Override
  public void onListItemClick(ListView list, View view, int position, long id) {
    SearchItem tag = (SearchItem) adapter.getItem(position);
    new SearchQuery(tag.getName()).open();
  }
}

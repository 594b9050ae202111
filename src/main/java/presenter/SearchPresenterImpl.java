/*
 * Keeps the tags picked from a tag search, keyed by serial, and shows them on the attached results
 * view after each change. selectResult and tapResult change the picks under the object's lock and
 * notify the view outside it. finishSearch joins the picked names with commas into a query and
 * opens it. The view is held weakly, so updates reach it only while it is attached and still
 * alive.
 */
package presenter;

import android.database.Cursor;

import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.SearchQueries;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.favorites.SearchQuery;
import search.SearchItem;
import search.SearchPresenter;
import search.SearchResultsView;

/**
 * The tag search of a collection of tags: the event categories under the parent category of that
 * serial, or all of them for "-1".
 */
public class SearchPresenterImpl implements SearchPresenter {

  private final String collectionId;
  /**
   * LinkedHashMap keeps first-pick order, so both the results and the joined query list tags in
   * the order they were picked.
   */
  private final Map<Long, SearchItem> picked = new LinkedHashMap<>();
  private WeakReference<SearchResultsView> view;

  public SearchPresenterImpl(String collectionId) {
    this.collectionId = collectionId;
  }

  @Override
  public Loader<Cursor> search(String text) {
    return SearchQueries.tags(Controller.getAppContext(), text, collectionId);
  }

  @Override
  public synchronized Collection<SearchItem> getResults() {
    return new ArrayList<>(picked.values());
  }

  @Override
  public void selectResult(SearchItem item) {
    synchronized (this) {
      // A second pick of the same serial keeps the first item and skips the view update.
      if (picked.containsKey(item.getSerial())) {
        return;
      }
      picked.put(item.getSerial(), item);
    }
    notifyView();
  }

  @Override
  public void tapResult(SearchItem item) {
    synchronized (this) {
      picked.remove(item.getSerial());
    }
    item.setSelected(false);
    notifyView();
  }

  @Override
  public void finishSearch() {
    List<String> names = new ArrayList<>();
    for (SearchItem item : getResults()) {
      names.add(item.getName());
    }
    new SearchQuery(String.join(",", names)).open();
  }

  @Override
  public void attach(SearchResultsView view) {
    this.view = new WeakReference<>(view);
  }

  @Override
  public void detach(SearchResultsView view) {
    // Only the view that is attached can detach, so a stale view's detach leaves a newer one in
    // place.
    if (this.view != null && this.view.get() == view) {
      this.view = null;
    }
  }

  private void notifyView() {
    SearchResultsView shown = view == null ? null : view.get();
    if (shown != null) {
      shown.onResultsUpdated(getResults());
    }
  }
}

package search;

import android.database.Cursor;

import androidx.loader.content.Loader;

import java.util.Collection;

/**
 * A tag search: the tags that match the typed text, the tags picked from them, and the items that
 * carry the picked tags once the search is finished.
 */
public interface SearchPresenter {

  /** The tags whose name holds the text, as SearchResultAdapter's rows. */
  Loader<Cursor> search(String text);

  /** The tags picked, in the order they were picked. */
  Collection<SearchItem> getResults();

  /** Picks a tag. */
  void selectResult(SearchItem item);

  /** A picked tag was tapped: it is no longer picked. */
  void tapResult(SearchItem item);

  /** Opens the list of the items that carry the picked tags. */
  void finishSearch();

  void attach(SearchResultsView view);

  void detach(SearchResultsView view);
}

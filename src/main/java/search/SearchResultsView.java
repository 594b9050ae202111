package search;

import java.util.Collection;

/**
 * A screen that shows the tags picked in a tag search.
 */
public interface SearchResultsView {

  /** The picked tags changed to these. */
  void onResultsUpdated(Collection<SearchItem> searchItems);
}

package app.search;

import app.content.ContentView;

/**
 * View for search results.
 */
public interface SearchResultsView extends ContentView {
  /**
   * Set the embedded flag.
   * @param embedded the embedded flag.
   */
  void setEmbedded(boolean embedded);

  /**
   * Set the query.
   * @param query the query, not null.
   */
  void setQuery(String query);
}

package app.search;

import app.favorites.Nav;

/**
 * Resolver from a route to a search UI.
 */
public interface SearchRouter {
  /**
   * Get an search results view for a route.
   * @param route the route, not null.
   * @return the view, or null if none matches.
   */
  SearchResultsView resolve(Nav route);
}

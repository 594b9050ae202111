/*
 * Maps a "/search_results" route to a results fragment by its search type code. "et", "e" and "v"
 * always map to a fragment. "a" maps only when both the attendee directory and attendee search are
 * enabled. Any other path or type, and a disabled attendee search, all return null.
 */
package app.search;

import app.favorites.Nav;

import com.selbero.azimov.services.AppServices;

/**
 * Default search routing.
 */
public class DefaultSearchRouter implements SearchRouter {
  /** {@inheritDoc} */
  @Override
  public SearchResultsView resolve(Nav route) {
    if("/search_results".equals(route.getPath())) {
      switch (route.getSearchType()) {
        case "et":
          return new EntitySearchFragment();
        case "e":
          return new EventSearchFragment();
        case "v":
          return new VenueSearchFragment();
        case "a":
          AppServices services = AppServices.getInstance();
           if(services.isAttendeeDirectoryEnabled() && services.isAttendeeSearchEnabled()) {
             return new AttendeeSearchFragment();
           }
          break;
      }
    }
    return null;
  }
}

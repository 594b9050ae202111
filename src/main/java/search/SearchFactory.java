package search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.favorites.Nav;
import app.ui.PagerHostFragment;
import util.RouteArgs;

/**
 * Makes the search screen (/search): the search bar over the lists of results, given the route's
 * arguments (a query to start with).
 */
public class SearchFactory implements Nav.FragmentFactory {

  @Override
  public Fragment create(Nav nav) {
    Fragment fragment = new PagerHostFragment();
    Bundle args = new Bundle();
    RouteArgs.putArgs(nav, args);
    fragment.setArguments(args);
    return fragment;
  }
}

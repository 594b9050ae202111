/*
 * Turns a route into a search fragment. The registered SearchRouter picks the results view; if it
 * is a Fragment, the route's arguments are copied into a new Bundle that becomes its arguments. A
 * null view or a view that is not a Fragment gives null.
 */
package app.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pritelor.core.model.AppRegistry;

import app.favorites.Nav;

import util.RouteArgs;

/**
 * Fragment factory for searches.
 */
public class SearchFragmentFactory implements Nav.FragmentFactory {
  /** {@inheritDoc} */
  @Override
  public Fragment create(Nav route) {
    SearchResultsView view = AppRegistry.getInstance().getSearchRouter().resolve(route);
    if(view instanceof Fragment) {
      Bundle args = new Bundle();
      RouteArgs.putArgs(route,args);
      Fragment fragment = (Fragment) view;
      fragment.setArguments(args);
      return fragment;
    }
    return null;
  }
}

package app.ui;

import android.os.Bundle;

import data.Users;

import app.favorites.FavoriteEvent;

import app.adapters.VenueAdapter;

import com.squareup.otto.Subscribe;

import util.SearchLoader;

/**
 * Shows a list of users
 */
public class UserListFragment extends EmptyViewListFragment
{
	@Override
	protected SearchLoader createQuery()
	{
		// get the list of types to show
		Bundle args = getArguments();
		String[] types = args.getStringArray("type");

		// return the new user query
		String filter = Users.getDefaultFilter();
		return Users.createQuery(getActivity(), filter, types);
	}
    
    @Override
    public void setupContent()
    {
        // The parent builds adapter, which the venue adapter is then appended to.
        super.setupContent();
        
        // add venue adapter
        resultsAdapter = new VenueAdapter(this);
        adapter.add((VenueAdapter) resultsAdapter);
        
        // The empty view shows until the loader finishes.
        setContentVisible(false);
        startLoader();
    }
	
	@Override
	public CharSequence getTitle()
	{
		return "";
	}
    
	@Subscribe
	public void onStatusChange(FavoriteEvent event)
	{
		// notify loader
		restartLoader();
	}
    
}

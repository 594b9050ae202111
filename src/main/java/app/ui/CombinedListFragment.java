package app.ui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;
import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.services.AppServices;

import app.adapters.AttendeeAdapter;
import app.adapters.EntityAdapter;
import app.adapters.SessionAdapter;
import app.adapters.VenueAdapter;
import app.favorites.FavoriteEvent;

import app.config.AppConfig;
import app.config.NavigationConfig;

import app.services.ServiceConfig;

import data.Notes;

import app.lists.ItemList;

import app.util.EventBus;
import util.SearchLoader;

import com.squareup.otto.Subscribe;

/**
 * Shows a combined list of several item types
 */
public class CombinedListFragment extends EmptyViewListFragment
{
	/**
	 * The empty default keeps the loaders valid when there are no arguments. setupContent replaces
	 * it from the "type" argument when arguments exist.
	 */
	private String[] types = new String[0];
	/**
	 * Bit set of loaders still running. Loader ids 1, 2, 4 and 8 double as their bits, so 7
	 * (1|2|4) means sessions, entities and venues are pending.
	 */
	private int pendingLoaders = 0;

	// adapters
	private SessionAdapter sessionAdapter;
	private EntityAdapter entityAdapter;
	private AttendeeAdapter attendeeAdapter;
	private VenueAdapter venueAdapter;
	
	// loader manager
	private LoaderManager loaderManager;
	
	// data status
	private boolean hasData = false;
	
	/**
	 * Trigger the time filter event
	 * 
	 * @param v the clicked view
	 */
	private static void postItemSelected(View v)
	{
		long sid = SessionAdapter.getSessionId(v);
		// go to the given session
		EventBus.post(new EventTimeFilter(sid));
	}

    /**
     * Ensure we have an attendee adapter
     */
    private void ensureAttendeeAdapter() {
        // Idempotent. The attendee section is appended after the adapters already added, so it
        // lists last.
        if (attendeeAdapter == null) {
            attendeeAdapter = new AttendeeAdapter(getActivity());
            attendeeAdapter.setHeader(NavigationConfig.getAttendeesHeader());
            adapter.add(attendeeAdapter);
        }
    }
	
	@Override
	public String getEmptyTitle()
	{
		return NavigationConfig.getEmptyTitleText();
	}

	@Override
	public String getEmptySubtitle()
	{
		return NavigationConfig.getEmptySubtitleText();
	}
	
	/**
	 * Create the loaders
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle)
	{
		// These ids must match the bits used in startLoader and onLoadFinished.
		switch (id)
		{
			case 1:
				return Notes.createSessionLoader(getActivity(), types);
				
			case 2:
				return Notes.createEntityLoader(getActivity(), types);
				
			case 4:
				return Notes.createVenueLoader(getActivity(), types);
				
			case 8:
				return Notes.createAttendeeLoader(getActivity(), types);				
		}
		
		// An unknown id gets an empty loader rather than null.
		return SearchLoader.createEmpty(getAppContext());
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cur)
	{
		int id = loader.getId();
		
		switch (id)
		{
			case 1:
				sessionAdapter.swapCursor(cur);
				// Clears the bit that startLoader set for this loader.
				pendingLoaders &= ~1;
				break;
			case 2:
				entityAdapter.swapCursor(cur);
				pendingLoaders &= ~2;
				break;
			case 4:
				venueAdapter.swapCursor(cur);
				pendingLoaders &= ~4;
				break;
			case 8:
                if (attendeeAdapter != null) {
                    attendeeAdapter.swapCursor(cur);
                }
                pendingLoaders &= ~8;
                break;
        }
		
		// Accumulates across loaders, so one non-empty section is enough to hide the empty state.
		// startLoader resets it.
		hasData |= cur != null && cur.getCount() > 0;
		
		// check if we are done loading
		if (pendingLoaders == 0)
		{
			// set the list adapter
			setListAdapter(adapter);
			setContentVisible(true);
			updateEmptyState(hasData);
		}		
	}
	
	@Override
	public void onCreate(Bundle state)
	{
		// do create now
		super.onCreate(state);
		
		// get the loader manager
		loaderManager = LoaderManager.getInstance(this);
	}
	
	/**
	 * Start loading
	 */
	@Override
	protected void startLoader()
	{
		// Both are reset before any loader restarts, so results from the previous round don't
		// count.
		hasData = false;
		pendingLoaders = 0;
		// When this is false no loader starts and pendingLoaders stays 0.
		if (isAdded())
		{
			loaderManager.restartLoader(1, null, this);
			pendingLoaders |= 1;
			loaderManager.restartLoader(2, null, this);
			pendingLoaders |= 2;
			loaderManager.restartLoader(4, null, this);
			pendingLoaders |= 4;
            // Checked on every start, so the attendee loader follows login and permission changes.
            if (shouldShowAttendees()) {
                loaderManager.restartLoader(8, null, this);
                pendingLoaders |= 8;
            }
		}
	}

    /**
	 * Are we showing the attendees?
	 */
	public boolean shouldShowAttendees() {
		AppServices services = AppServices.getInstance();
		return services.isLoggedIn() && services.canViewAttendees();
	}


	/**
	 * adapter is null until setupContent has run. Starting loaders earlier would swap cursors into
	 * null adapters.
	 */
	@Override
	public void onResume()
	{
		// call parent
		super.onResume();

		// only start if we have already setup
		if (adapter != null)
		{
			// restart loaders
			startLoader();
		}
	}	
	
	@Override
	public void setupContent()
	{
		// Adapters are built only once; later calls only restart the loaders.
		if (adapter == null)
		{
			// get the type names to show...
			Bundle b = getArguments();
			if (b != null)
			{
				types = b.getStringArray("type");
			}

			// build new adapter
			adapter = new ItemList();
			
			// add session adapter
            sessionAdapter = AppRegistry.getInstance().createSessionAdapter(getActivity(), null, v -> {
                // post the selected session
                postItemSelected(v);
            });
			sessionAdapter.setGroupByDay(true);
			sessionAdapter.setShowImages(false);
			// The order of adapter.add calls sets the section order: sessions, entities, venues,
			// then attendees.
			adapter.add(sessionAdapter);

			// add entity adapter
			entityAdapter = new EntityAdapter(getActivity(), true);
			if (AppConfig.useEntitiesHeader())
			{
				entityAdapter.setShowSections(false);
				entityAdapter.setHeader(NavigationConfig.getEntitiesHeader());
			}
			else
			{
				entityAdapter.setShowSections(AppConfig.showEntitySections());
				entityAdapter.setSectionType(AppConfig.getEntitySectionType());
			}
			adapter.add(entityAdapter);

			// add venue adapter
			venueAdapter = new VenueAdapter(this);
			venueAdapter.setHeader(NavigationConfig.getVenuesHeader());
			adapter.add(venueAdapter);

            // and the attendee adapter
			if (shouldShowAttendees()) {
                ensureAttendeeAdapter();
            }

			// make sure to set empty state
			setListAdapter(adapter);
			// Shows the empty view until every started loader has reported in onLoadFinished.
			setContentVisible(false);
		}
		
		// restart loaders
		startLoader();
	}

	@Override
	public Drawable getEmptyIcon()
	{
		return null;
	}
	
	@Override
	public CharSequence getTitle()
	{
		return "";
	}
    
    /** 
     * Event bus
     */
    
	@Subscribe
	public void onNoteChanged(Notes.NoteChangedEvent note)
	{
		// restart loaders
		startLoader();
	}
	
	@Subscribe
	public void onRegistrationStateChanged(ServiceConfig status)
	{
		// update the list adapter
		if (sessionAdapter != null)
		{
			sessionAdapter.notifyDataSetChanged();
		}
	}
	
	@Subscribe
	public void onStatusChange(FavoriteEvent evt)
	{
		// notify loader
		restartLoader();
	}	
	
	@Override
	protected SearchLoader createQuery()
	{
		return null;
	}
}

/*
 * Shows the actions of one GameTabActions section in a four-column grid. The section comes in as a
 * Parcelable argument set by newInstance. Tapping an action posts a Nav to "/game_action" carrying
 * the action key as its serial. A SectionUpdatedEvent for the same section key replaces the held
 * section and reloads the adapter.
 */
package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resourceids.LayoutIds;
import app.resources.ResourceIds;

import app.favorites.Nav;

import app.ui.BaseNavigationFragment;

import com.squareup.otto.Subscribe;

import app.util.EventBus;

public class GameTabFragment extends BaseNavigationFragment {

    private GameActionsAdapter tabAdapter;
    private GameTabActions tabActions;

    public static GameTabFragment newInstance( GameTabActions tabActions ) {
        GameTabFragment fragment = new GameTabFragment();

        Bundle args = new Bundle();
        args.putParcelable( "ARG_GAME_TAB_ACTIONS", tabActions );
        fragment.setArguments( args );

        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Bundle args = getArguments();
        // Relies on the argument set by newInstance. A fragment created any other way has no
        // arguments here.
        tabActions = ( GameTabActions ) args.getParcelable( "ARG_GAME_TAB_ACTIONS" );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( LayoutIds.gameTab, container, false );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        RecyclerView recyclerView = view.findViewById( ResourceIds.actionsGrid );
        tabAdapter = new GameActionsAdapter( tabActions.getActions() );
        // Stable ids depend on GameActionsAdapter's item ids.
        tabAdapter.setHasStableIds( true );

        recyclerView.setLayoutManager( new GridLayoutManager( getAppContext(), 4 ) );
        recyclerView.setAdapter( tabAdapter );

        tabAdapter.setActionClickListener( new GameActionsAdapter.ActionClickListener() {
            @Override
            public void onActionClick( GameAction action ) {
                Nav nav = new Nav( "/game_action" );
                nav.setSerial( action.getKey() );
                EventBus.post( nav );
            }
        } );
    }

    @Subscribe
    public void onGameTabUpdated( SectionUpdatedEvent event ) {
        // The bus is registered from onCreate, so an event can arrive before onViewCreated has
        // built the adapter or after the view is gone.
        if( getView() == null ) {
            return;
        }

        // Matched by section key. The updated section is cast to GameTabActions, so another
        // section type sharing the key would throw here.
        if( tabActions.getKey().equals( event.getSection().getKey() ) ) {
            tabActions = ( GameTabActions ) event.getSection();
            tabAdapter.setItems( tabActions.getActions() );
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEventBusEnabledOnCreate() {
        return true;
    }
}

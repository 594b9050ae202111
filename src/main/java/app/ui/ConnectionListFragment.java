/*
 * Lists connections by loading them through ConnectionQueries with type filters and a maximum
 * degree from the arguments, and shows them with an EntityAdapter whose action, degree and detail
 * options come from app config. Tapping a row records its position and opens the entity, and any
 * FavoriteEvent restarts the loader.
 */
package app.ui;

import android.view.View;

import app.adapters.EntityAdapter;
import app.config.AppConfig;
import app.data.ConnectionQueries;
import com.squareup.otto.Subscribe;
import app.favorites.FavoriteEvent;
import favorites.GameConfig;
import app.util.Navigator;
import util.SearchLoader;

import com.selbero.azimov.model.Event;

import java.util.ArrayList;

/**
 * Fragment for connections list
 */
public class ConnectionListFragment extends EmptyViewListFragment {

    private int getMaxDegree() {
        // Bundle.getInt yields 0 when "max_degree" is absent.
        return getArguments().getInt("max_degree");
    }

    @Override
    protected SearchLoader createQuery() {
        String[] type = getArguments().getStringArray("type");
        //is voting enabled?
        GameConfig gameConfig = new GameConfig();
        // With voting on, type filters equal to the game's event id are dropped, for example
        // {"speaker","E1"} with event id "E1" becomes {"speaker"}.
        if (gameConfig.isVotingEnabled()) {
            // drop the type matching the event id
            ArrayList<String> kept = new ArrayList<>();
            for (String s : type) {
                if (!s.equals(gameConfig.getEventId())) {
                    kept.add(s);
                }
            }
            type = kept.toArray(new String[kept.size()]);

        }

        int maxDegree = getMaxDegree();

        return ConnectionQueries.create(getActivity(), type, maxDegree);
    }

    @Override
    public void setupContent() {
        super.setupContent();

        // Row views carry the entity id as a Long tag; only ids above zero open anything.
        resultsAdapter = new EntityAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long id = (Long) v.getTag();
                if (id > 0) {
                    selectedPosition = getListView().getPositionForView(v);
                    // Subtracting the header count turns the list view position into an index into
                    // the adapter rows.
                    selectedPosition -= getListView().getHeaderViewsCount();
                    Navigator.openEntity(new Event(id));
                }

            }
        });
        ((EntityAdapter) resultsAdapter).setActionEnabled(AppConfig.isConnectionActionEnabled());

        ((EntityAdapter) resultsAdapter).setDegreeEnabled(AppConfig.isConnectionDegreeEnabled() && getMaxDegree() > 2);
        ((EntityAdapter) resultsAdapter).setDetailEnabled(AppConfig.isConnectionDetailEnabled());

        adapter.addAdapter(resultsAdapter);
        setContentVisible(false);
        // The content stays hidden until the loader started here delivers results.
        startLoader();
    }

    @Subscribe
    public void onStatusChange(FavoriteEvent favoriteEvent) {
        // Any favorite change reloads the whole query so the list reflects new connection state.
        restartLoader();
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }
}

/*
 * Lists leaderboard entries as one-line text rows. The adapter starts from the game API's current
 * leaderboard, and each update posted on the bus replaces every row with the new entries.
 */
package game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.game.GameApi;
import app.game.LeaderboardEntry;
import app.game.LeaderboardUpdatedEvent;
import app.ui.BaseFragment;

/**
 * The game's players ranked by their points (/leaderboard): the last known list at once, the
 * platform's when it comes.
 */
public class LeaderboardFragment extends BaseFragment {

    private ArrayAdapter<String> adapter;

    private static List<String> rows(List<LeaderboardEntry> entries) {
        List<String> rows = new ArrayList<>();
        for (LeaderboardEntry entry : entries) {
            // Rank 3 with a score of 120, for example, gives "3. " then the name, then " · 120".
            rows.add(entry.getRank() + ". " + entry.getName() + " · " + entry.getScore());
        }
        return rows;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                rows(GameApi.getInstance().getLeaderboard()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public boolean shouldRegisterBus() {
        return true;
    }

    @Subscribe
    public void onLeaderboardUpdated(LeaderboardUpdatedEvent event) {
        // An update can arrive before onCreateView has built the adapter; it is skipped, and the
        // adapter built later reads the current leaderboard itself.
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(rows(event.getEntries()));
        }
    }
}

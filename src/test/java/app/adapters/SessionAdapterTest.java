/*
 * Drives SessionAdapter under Robolectric against event rows inserted into the app database and
 * read back through EventQuery. The first test builds one view per row and checks four things: the
 * titles, a day header shown only on the first row of each day, the session id passed to the click
 * callback, and a favorite tap. That tap must select the button, store favorite code 1 and post
 * one FavoriteEvent on the EventBus. The second test checks that turning ascending order off puts
 * the last row at position 0.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventQuery;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.favorites.FavoriteEvent;
import app.util.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SessionAdapterTest {

    /**
     * Length of a day in the same unit as the start and end times below; adding it once moves the
     * third row onto the next day.
     */
    private static final long DAY = 86_400L;

    @Test
    public void rowsShowTheirSessionWithAHeaderForEachDayAndTheirFavoriteState() {
        Database db = DatabaseHelper.getDatabase();
        // The positional parameters are serial, name, start and end in that order, and the serial
        // is what getSessionId and getModel().getId() report later.
        String insert = "INSERT INTO event (serial, name, time_start, time_end) VALUES (?, ?, ?, ?)";
        long monday = 1_796_256_000L;
        db.execute(insert, 1, "Keynote", monday + 9 * 3600, monday + 10 * 3600);
        db.execute(insert, 2, "Databases", monday + 11 * 3600, monday + 12 * 3600);
        db.execute(insert, 3, "Panel", monday + DAY + 9 * 3600, monday + DAY + 10 * 3600);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Long> opened = new ArrayList<>();
        // The adapter comes from the registry, and its click callback records the id that
        // getSessionId reads back from the clicked view.
        SessionAdapter adapter = AppRegistry.getInstance().createSessionAdapter(activity, null,
                v -> opened.add(SessionAdapter.getSessionId(v)));
        // Day headers are switched on here; the second test leaves them at their default.
        adapter.setHeaderEnabled(true);
        Cursor rows = new EventQuery().build().loadInBackground();
        adapter.swapCursor(rows);
        FrameLayout parent = new FrameLayout(activity);

        List<View> views = new ArrayList<>();
        // getView gets a null convertView, so each position builds its own view that stays
        // available for the checks after the loop.
        for (int i = 0; i < adapter.getCount(); i++) {
            views.add(adapter.getView(i, null, parent));
        }
        assertEquals("Keynote", ((TextView) views.get(0).findViewById(R.id.rowTitle)).getText().toString());
        int[] headers = new int[views.size()];
        for (int i = 0; i < views.size(); i++) {
            headers[i] = views.get(i).findViewById(R.id.dayHeader).getVisibility();
        }
        // Keynote and Databases share the first day, so only the first of them shows the header;
        // Panel starts a day later and shows it again.
        assertEquals(View.VISIBLE, headers[0]);
        assertEquals(View.GONE, headers[1]);
        assertEquals(View.VISIBLE, headers[2]);

        // Position 2 is Panel, serial 3, so the callback must have recorded exactly 3.
        views.get(2).performClick();
        assertEquals(List.of(3L), opened);

        List<FavoriteEvent> posted = new ArrayList<>();
        // An anonymous subscriber collects every FavoriteEvent posted while it is registered.
        Object listener = new Object() {
            @Subscribe
            public void onFavorite(FavoriteEvent event) {
                posted.add(event);
            }
        };
        // The listener is registered only around the click, so only that click's events are
        // collected.
        EventBus.register(listener);
        View favorite = views.get(1).findViewById(R.id.favoriteButton);
        favorite.performClick();
        EventBus.unregister(listener);
        assertTrue(favorite.isSelected());
        // A fresh Event for serial 2 reads the stored favorite code, so the click must have been
        // persisted, not only shown on the button.
        assertEquals(1, new Event(2).getFavoriteCode());
        assertEquals(1, posted.size());
        assertEquals(2L, posted.get(0).getModel().getId());
        rows.close();
    }

    @Test
    public void descendingListShowsTheLastRowFirst() {
        Database db = DatabaseHelper.getDatabase();
        db.execute("INSERT INTO event (serial, name, time_start) VALUES (1, 'first', 100), (2, 'last', 200)");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SessionAdapter adapter = new SessionAdapter(activity, null, null);
        Cursor rows = new EventQuery().build().loadInBackground();
        adapter.swapCursor(rows);

        // Order is switched after the cursor is already in place, with no new query, and position
        // 0 must then show the other end of the list.
        adapter.setAscending(false);

        View top = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("last", ((TextView) top.findViewById(R.id.rowTitle)).getText().toString());
        // getItemId reports the serial of the row shown at that position, which is 2 for 'last'.
        assertEquals(2L, adapter.getItemId(0));
        rows.close();
    }
}

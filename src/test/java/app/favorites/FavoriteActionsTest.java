/*
 * Exercises favorite actions against the test API server and the app database. Registering a
 * logged-in user for a session stays pending until the platform answers, then becomes registered
 * with code 1 and leaves nothing to sync; a change the platform refuses keeps a sync needed. A
 * session favorite changes only on a request for the other state and tells other controls through
 * FavoriteEvent. Ranked favorites map stored codes to rank labels and statuses.
 */
package app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.RequestType;
import com.selbero.azimov.services.SyncService;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.EventBus;
import registry.RequestRegistry;
import state.FavoriteStatus;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActionsTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    @Test
    public void registrationGoesToThePlatformAndIsPendingUntilItTookIt() throws Exception {
        SyncService.getInstance().refresh();
        AppServices.getInstance().login("ada@example.com", "analytical", result -> { });
        AppStart.settle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventTimeFilter session = new EventTimeFilter(101);
        List<Boolean> results = new ArrayList<>();

        // Code 1 asks for registration; the action returns PENDING at once and reports its outcome
        // later through the callback.
        FavoriteStatus status = new EventFavoriteAction(session).performAction(results::add, activity, 1);

        assertEquals(FavoriteStatus.PENDING, status);
        AppStart.settle();
        assertEquals(RequestType.REGISTERED, RequestRegistry.getInstance().getRequestType(session));
        assertEquals(1, session.getFavoriteCode());
        assertFalse(SyncService.getInstance().needsSync());
        assertEquals(List.of(true), results);
    }

    @Test
    public void favoriteChangesStayPendingWhileThePlatformRefusesThem() throws Exception {
        // Nobody logs in during this test, and the sync that follows reports false while a sync
        // stays needed.
        DatabaseHelper.getDatabase().execute("INSERT INTO event (serial, name) VALUES (101, 'Opening Keynote')");
        // The action runs with no callback and no activity, and its change is left for the sync
        // below.
        new SessionFavoriteAction(new EventTimeFilter(101)).performAction(null, null, 2);
        List<Boolean> results = new ArrayList<>();

        SyncService.getInstance().sync(results::add);
        AppStart.settle();

        assertEquals(List.of(false), results);
        assertTrue(SyncService.getInstance().needsSync());
    }

    @Test
    public void sessionFavoriteTurnsOverOnlyWhenAskedForTheOtherStateAndTellsTheOtherControls() {
        DatabaseHelper.getDatabase().execute("INSERT INTO event (serial, name) VALUES (7, 'Panel')");
        SessionFavoriteAction action = new SessionFavoriteAction(new Event(7));
        SessionFavoriteAction other = new SessionFavoriteAction(new Event(7));
        List<FavoriteEvent> posted = new ArrayList<>();
        // The listener hands every posted event to both actions, so other learns of changes made
        // through action.
        Object listener = new Object() {
            @Subscribe
            public void onFavorite(FavoriteEvent event) {
                posted.add(event);
                other.refresh(event, null);
                action.refresh(event, null);
            }
        };
        EventBus.register(listener);

        // The repeated request for code 1 keeps FAVORITED, and only two of the three calls post an
        // event.
        assertEquals(FavoriteStatus.FAVORITED, action.performAction(null, null, 1));
        assertEquals(FavoriteStatus.FAVORITED, action.performAction(null, null, 1));
        assertEquals(FavoriteStatus.UNFAVORITED, action.performAction(null, null, 2));
        EventBus.unregister(listener);

        assertEquals(2, posted.size());
        assertEquals(FavoriteStatus.UNFAVORITED, other.getStatus());
        assertEquals(0, new Event(7).getFavoriteCode());
    }

    @Test
    public void rankedFavoriteCodesAreRanksUpToTheMostThenUnsetEachEventWithItsOwnRank() {
        // Event 7 is stored with code 2 and event 8 with code 1, and the ranked actions read these
        // as their rank labels.
        DatabaseHelper.getDatabase().execute("INSERT INTO favorite (type, serial, code) VALUES ('event', 7, 2), ('event', 8, 1)");
        RankedFavoriteAction action = new RankedFavoriteAction(new Event(7));
        RankedFavoriteAction first = new RankedFavoriteAction(new Event(8));

        assertEquals("Rank 2", action.getStatusLabel());
        assertEquals("Rank 1", first.getStatusLabel());
        // Code 0 is unfavorited and code 2 a favorited rank, while maxRank plus one, past the
        // highest rank, gives UNSET.
        assertEquals(FavoriteStatus.UNFAVORITED, action.statusFromCode(0));
        assertEquals(FavoriteStatus.FAVORITED, action.statusFromCode(2));
        assertEquals(FavoriteStatus.UNSET, action.statusFromCode(RankedFavoriteAction.maxRank() + 1));
    }
}

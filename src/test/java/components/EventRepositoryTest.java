/*
 * Covers several pieces: EventRepository loading events from the test platform and serving one
 * again after the server is gone, and its store method's handling of a reply without events or
 * with a bad event. It also checks where EventFilter draws the lines between upcoming, ongoing and
 * past, and how SectionIndex maps list positions to header groups. The first test registers on the
 * event bus to record each PublicEventsState.
 */
package components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.util.DateUtils;
import app.util.EventBus;
import entities.EventRecord;
import entities.LoadResult;
import listitems.ListItem;
import listitems.SectionIndex;
import state.EventFilter;
import state.PublicEventsState;

@RunWith(RobolectricTestRunner.class)
public class EventRepositoryTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    /**
     * Collects the enabled flag of each PublicEventsState posted while the test is registered.
     */
    private final List<Object> received = new ArrayList<>();

    @Subscribe
    public void onPublicEventsStateChanged(PublicEventsState state) {
        received.add(state.isEnabled());
    }

    private static List<String> ids(List<EventRecord> events) {
        List<String> ids = new ArrayList<>();
        for (EventRecord event : events) {
            ids.add(event.getId());
        }
        return ids;
    }

    @Test
    public void theEventsComeFromThePlatformByTheirStartAndAClickedOneIsFoundAgain() throws Exception {
        EventRepository repository = new EventRepository();
        EventBus.register(this);
        List<EventRecord> events = new ArrayList<>();
        repository.getEvents().subscribe(events::add);
        AppStart.settle();
        assertEquals(Arrays.asList("forum25", "expo", "summit27"), ids(events));
        // Only the most recent state is checked, and it must be enabled after loading.
        assertEquals(true, received.get(received.size() - 1));

        List<EventRecord> clicked = new ArrayList<>();
        // With the server stopped, getEvent must still return the clicked event with its name and
        // location.
        server.server().stop();
        repository.getEvent("summit27").subscribe(clicked::add);
        AppStart.settle();
        assertEquals("Spring Summit 2027", clicked.get(0).getName());
        assertEquals("Congress Centre", clicked.get(0).getLocation());
        EventBus.unregister(this);
    }

    @Test
    public void aReplyWithoutEventsFailsWithoutAnErrorAndABadEventKeepsTheEventsBefore() throws Exception {
        EventRepository repository = new EventRepository();
        // A reply with no events key gives a Failure whose error is null rather than an exception.
        LoadResult none = repository.store(new JSONObject("{\"public_events\": true}"));
        assertNull(((LoadResult.Failure) none).getError());

        repository.store(new JSONObject("{\"events\": [{\"id\": \"a\", \"name\": \"A\", "
                + "\"start\": \"2026-01-01T09:00:00Z\", \"end\": \"2026-01-02T09:00:00Z\"}]}"));
        // Event b has no start or end, so parsing throws JSONException, which the Failure carries
        // while event a stays stored.
        LoadResult bad = repository.store(new JSONObject("{\"events\": [{\"id\": \"b\", \"name\": \"B\"}]}"));
        assertTrue(((LoadResult.Failure) bad).getError() instanceof org.json.JSONException);
        assertEquals(Arrays.asList("a"), ids(repository.getEvents().toList().blockingGet()));
    }

    @Test
    public void anEventIsOngoingFromItsStartToItsEnd() throws Exception {
        EventRecord event = new EventRecord("a", "A", DateUtils.parse("2026-01-01T09:00:00Z"),
                DateUtils.parse("2026-01-02T09:00:00Z"), null, null);
        // One second before the start is upcoming, the start and end instants both count as
        // ongoing, and one millisecond after the end is past.
        assertEquals(EventFilter.UPCOMING, EventFilter.of(event, DateUtils.parse("2026-01-01T08:59:59Z")));
        assertEquals(EventFilter.ONGOING, EventFilter.of(event, DateUtils.parse("2026-01-01T09:00:00Z")));
        assertEquals(EventFilter.ONGOING, EventFilter.of(event, DateUtils.parse("2026-01-02T09:00:00Z")));
        assertEquals(EventFilter.PAST, EventFilter.of(event, new Date(DateUtils.parse("2026-01-02T09:00:00Z").getTime() + 1)));
    }

    @Test
    public void theFastScrollerShowsTheGroupOfAPositionAcrossAppendedRows() {
        SectionIndex sections = new SectionIndex();
        ListItem event = new ListItem(ListItem.TYPE_EVENT, "E", null, "e");
        sections.setItems(Arrays.asList(new ListItem(ListItem.TYPE_HEADER, "Now", null, null), event, event));
        // Positions continue across both lists: the headers at 0 and 4 open sections 0 and 1, so
        // positions 3 and below map to Now and 4 and 5 map to Past.
        sections.addItems(Arrays.asList(event, new ListItem(ListItem.TYPE_HEADER, "Past", null, null), event));
        assertEquals(Arrays.asList("Now", "Past"), Arrays.asList(sections.getSections()));
        assertEquals(0, sections.getSectionForPosition(3));
        assertEquals(1, sections.getSectionForPosition(4));
        assertEquals(1, sections.getSectionForPosition(5));
        assertEquals(4, sections.getPositionForSection(1));

        // Replacing the items with a list that has no header leaves no sections, so earlier
        // headers are not kept.
        sections.setItems(Arrays.asList(event));
        assertEquals(0, sections.getSections().length);
    }
}

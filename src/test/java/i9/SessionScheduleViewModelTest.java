/*
 * Tests SessionScheduleViewModel against content synced from the test server. Before each test, a
 * sync refresh runs and the app settles, and only then is the view model built from the registry's
 * Repository. shown() takes the first state of a fresh subscription, and names() turns it into
 * ordered session names that the assertions compare. The tests cover a filter applied through a
 * separate FilterViewModel, a favorite action completed through the action dispatcher, and a
 * source with no sessions.
 */
package i9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.services.SyncService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import action.FilterAction;
import app.filters.FilterListCombiner;
import app.filters.FilterStore;
import app.filters.FilterViewModel;
import component.FilterComponent;
import e4.ActionDispatcher;
import e4.ActionHandlerProvider;
import l9.ScheduleIntent;
import m8.Repository;
import m8.SessionSource;
import m9.SessionItem;
import o9.ActionState;
import o9.ScheduleViewState;

@RunWith(RobolectricTestRunner.class)
public class SessionScheduleViewModelTest {

    /**
     * As a JUnit rule it is applied around every test method.
     */
    @Rule
    public final ApiServerRule server = new ApiServerRule();

    private SessionScheduleViewModel viewModel;

    @Before
    public void loadContent() throws Exception {
        // The refresh and settle come before the view model is made, so the three sessions
        // expected below are already in the repository it reads.
        SyncService.getInstance().refresh();
        AppStart.settle();
        viewModel = new SessionScheduleViewModel(AppRegistry.getInstance().get(Repository.class));
    }

    /** The state that a list showing now gets: its sessions loaded anew. */
    private ScheduleViewState shown() {
        // blockingFirst subscribes anew on each call and waits for one state, so every call
        // reflects the filter and source set so far.
        return viewModel.sessionsViewState().blockingFirst();
    }

    /**
     * Only names are kept, in list order, so one assertEquals checks both which sessions show and
     * their order.
     */
    private static List<String> names(ScheduleViewState state) {
        List<String> names = new ArrayList<>();
        for (SessionItem session : state.getData()) {
            names.add(session.getName());
        }
        return names;
    }

    @Test
    public void theSessionsFollowTheAppliedFilterWhenTheListShowsAgain() {
        assertEquals(List.of("Opening Keynote", "Databases on Phones", "Closing Panel"), names(shown()));

        // The filter view model has its own store, yet the schedule's list below changes after
        // Apply, so the test expects the applied filter to reach this view model.
        FilterViewModel filters = new FilterStore(AppRegistry.getInstance().get(FilterComponent.class),
                new FilterListCombiner()).create(FilterViewModel.class);
        // The steps run in this order: load, choose id 21 in group 0, then apply. Only after Apply
        // is the closing panel expected to be gone.
        filters.dispatch(new FilterAction.Load(null));
        filters.dispatch(new FilterAction.SelectionChanged(0, java.util.Set.of(21L)));
        filters.dispatch(FilterAction.Apply.INSTANCE);
        assertEquals(List.of("Opening Keynote", "Databases on Phones"), names(shown()));

        // A source with only its second argument set, 20, leaves just the keynote.
        viewModel.setSessionSource(new SessionSource(null, 20L, null));
        assertEquals(List.of("Opening Keynote"), names(shown()));
    }

    @Test
    public void aTappedFavoriteIsCarriedOutAndTheListShowsItAdded() {
        SessionItem keynote = shown().getData().get(0);
        assertEquals("Add", keynote.getAction().getLabel());

        // Tapping only opens an action state. The label changes only after the dispatcher's
        // handler calls back with a choice.
        viewModel.dispatch(new ScheduleIntent.ActionTapped(keynote.getAction()));
        ActionState.Open open = (ActionState.Open) shown().getAction();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The callback turns the chosen value into an ActionSelection intent. After it runs, the
        // state has no open action and the first row reads "Added" instead of "Add".
        assertTrue(ActionDispatcher.INSTANCE.handle(new ActionHandlerProvider().getActionHandler(), activity,
                open.getActionModel(), chosen -> {
                    viewModel.dispatch(new ScheduleIntent.ActionSelection(open.getActionModel(), chosen));
                    return kotlin.Unit.INSTANCE;
                }));
        ScheduleViewState after = shown();
        assertNull(after.getAction());
        assertEquals("Added", after.getData().get(0).getAction().getLabel());
    }

    @Test
    public void aSourceWithNoSessionsIsEmptyAndTheScrollPositionStays() {
        // The scroll position is set before the source changes, to show that the switch keeps it.
        viewModel.dispatch(new ScheduleIntent.ScrollTo(2));
        viewModel.setSessionSource(new SessionSource(999L, null, null));
        ScheduleViewState empty = shown();
        // A source with no sessions gives null data, not an empty list, while the position stays
        // at 2.
        assertNull(empty.getData());
        assertEquals(Integer.valueOf(2), empty.getPosition());
    }
}

/*
 * Loads content from the test API server before each test and builds a ScheduleViewModel on the
 * registered Repository. Each test then reads the state it emits after each dispatched intent
 * through blockingFirst. The tests cover grouping sessions by day, choosing a day by page index,
 * by date or through navigation parameters, and an action that stays pending until it is selected.
 */
package i9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.services.SyncService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import l9.MviScheduleIntent;
import m8.Repository;
import m9.ScheduleData;
import n9.PageItemKind;
import o9.ScheduleAction;

@RunWith(RobolectricTestRunner.class)
public class ScheduleViewModelTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    private ScheduleViewModel viewModel;

    @Before
    public void loadContent() throws Exception {
        // Content is synced and settled first, so the repository already holds the schedule the
        // view model reads.
        SyncService.getInstance().refresh();
        AppStart.settle();
        viewModel = new ScheduleViewModel(AppRegistry.getInstance().get(Repository.class));
    }

    private DayScheduleViewState shown() {
        // Blocks until the stream yields a state and returns that first one.
        return viewModel.scheduleViewState().blockingFirst();
    }

    private static List<Integer> sectionSizes(ScheduleData data) {
        List<Integer> sizes = new ArrayList<>();
        for (ScheduleData.Section section : data.getSections()) {
            sizes.add(section.getSessions().size());
        }
        return sizes;
    }

    @Test
    public void theSessionsAreGroupedByDayAndADayIsSelectedByPageOrByDate() {
        DayScheduleViewState loaded = shown();
        List<LocalDate> days = loaded.getData().getDays();
        // The two day sections hold two sessions and one session, and the first day starts
        // selected with the refresh flag set.
        assertEquals(List.of(2, 1), sectionSizes(loaded.getData()));
        assertEquals(Integer.valueOf(0), loaded.getPageState().getSelectedDay().getIndex());
        assertTrue(loaded.isRefresh());

        // A selection by index 1 with no date resolves to the second day's date and makes that day
        // the current page.
        viewModel.dispatch(new MviScheduleIntent.SelectDay(new PageItemKind.SelectedDay(1, null)));
        DayScheduleViewState second = shown();
        assertEquals(days.get(1), second.getPageState().getSelectedDay().getDate());
        assertEquals(new PageItemKind.DayItem(days.get(1)), second.getPageState().getCurrent());

        // A selection by date alone resolves back to index 0.
        viewModel.dispatch(new MviScheduleIntent.SelectDay(new PageItemKind.SelectedDay(null, days.get(0))));
        assertEquals(Integer.valueOf(0), shown().getPageState().getSelectedDay().getIndex());

        ScheduleViewModel linked = new ScheduleViewModel(AppRegistry.getInstance().get(Repository.class));
        // Navigation parameters set before the first read choose the starting day, here the second
        // one.
        linked.setNavParams(new ScheduleViewModel.NavParams(days.get(1)));
        assertEquals(Integer.valueOf(1), linked.scheduleViewState().blockingFirst().getPageState().getSelectedDay().getIndex());
    }

    @Test
    public void aClickedActionWaitsUntilItIsCarriedOut() {
        DayScheduleViewState loaded = shown();
        f4.ActionModel favorite = loaded.getData().getSections().get(0).getSessions().get(0).getAction();
        // A click only marks the action pending; nothing is carried out until ActionSelected
        // arrives.
        viewModel.dispatch(new MviScheduleIntent.ActionClick(favorite));
        assertEquals(new ScheduleAction.Pending(favorite), shown().getAction());

        // Selecting the action clears it from the state while the schedule stays loaded.
        viewModel.dispatch(new MviScheduleIntent.ActionSelected(favorite, favorite));
        DayScheduleViewState after = shown();
        assertNull(after.getAction());
        assertFalse(after.getData().getDays().isEmpty());
    }
}

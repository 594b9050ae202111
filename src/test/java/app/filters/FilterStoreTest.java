/*
 * Loads content from the test API server, then builds a FilterViewModel through FilterStore and
 * drives it with FilterAction dispatches, reading the latest FilterViewState after each. The first
 * filter item must be the event category, with two choices over three sessions. Choosing a
 * category narrows the result count, Apply stores the choice so a later Load restores it, and
 * Clear empties it. The multi-choice view emits a checkbox change but not a value set from
 * outside.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.Collections;
import java.util.List;
import java.util.Set;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.selbero.azimov.Controller;

import action.FilterAction;
import appscope.AppComponent;
import colors.DefaultFilterColors;
import semantics.FilterSemantics;
import types.FilterType;
import component.FilterComponent;
import model.FilterData;
import model.FilterItem;
import usecase.ScheduleFilterUseCase;
import viewstate.FilterViewState;

@RunWith(RobolectricTestRunner.class)
public class FilterStoreTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    private FilterViewModel viewModel;

    @Before
    public void loadContent() throws Exception {
        SyncService.getInstance().refresh();
        AppStart.settle();
        viewModel = new FilterStore(AppRegistry.getInstance().get(FilterComponent.class), new FilterListCombiner())
                .create(FilterViewModel.class);
    }

    private FilterViewState state() {
        return viewModel.filterViewState().blockingFirst();
    }

    private FilterData data() {
        return state().getData();
    }

    @Test
    public void aChosenCategoryNarrowsTheSessionsAndStaysOnceApplied() {
        viewModel.dispatch(new FilterAction.Load(null));
        FilterItem categories = data().items().get(0);
        assertEquals("event_category", categories.filterId());
        // The category item's state is a list of its two choices, and both counts cover all three
        // sessions before anything is chosen.
        assertEquals(2, ((List<?>) categories.state()).size());
        assertEquals(3, data().totalCount());
        assertEquals(3, data().resultCount());

        // Choosing category 20 leaves two of the three sessions, and needsSync stays false here,
        // unlike after Clear below.
        viewModel.dispatch(new FilterAction.SelectionChanged(0, Collections.singleton(20L)));
        assertEquals(2, data().resultCount());
        assertFalse(data().items().get(0).needsSync());

        viewModel.dispatch(FilterAction.Apply.INSTANCE);
        assertTrue(state().isApplied());
        // Apply stores the choice under the schedule key, and the next Load reads it back as the
        // item's selection.
        assertEquals(Set.of(20L), ScheduleFilterUseCase.Companion.applied("schedule"));

        viewModel.dispatch(new FilterAction.Load(null));
        assertEquals(Set.of(20L), data().items().get(0).selection());
    }

    @Test
    public void clearingShowsAllSessionsAndTheViewsTakeTheEmptyChoice() {
        viewModel.dispatch(new FilterAction.Load(null));
        viewModel.dispatch(new FilterAction.SelectionChanged(0, Set.of(21L)));
        assertEquals(2, data().resultCount());

        viewModel.dispatch(FilterAction.Clear.INSTANCE);
        assertEquals(Collections.emptySet(), data().items().get(0).selection());
        // After Clear the item is flagged needsSync so the views take the empty choice, and the
        // count returns to all three.
        assertTrue(data().items().get(0).needsSync());
        assertEquals(3, data().resultCount());
    }

    @Test
    public void theCategoryBoxesGiveTheChoiceAndTakeAClearedOneWithoutSendingItBack() {
        viewModel.dispatch(new FilterAction.Load(null));
        FilterItem categories = data().items().get(0);
        FilterView view = new DefaultFilterViewFactory().createView(FilterType.Multi, Controller.getAppContext());
        view.bind(categories.filterId(), new FilterSemantics(), new DefaultFilterColors(Controller.getAppContext()),
                categories.selection(), categories.state(), new AppComponent(Controller.getAppContext()));
        List<Object> sent = new java.util.ArrayList<>();
        view.getSelectionOutput().subscribe(sent::add);

        ((CheckBox) ((LinearLayout) view.getView()).getChildAt(1)).setChecked(true);
        // Checking the box at child 1 emits exactly the one-element set for category 21.
        assertEquals(List.of(Set.of(21L)), sent);

        // A value set from outside unticks the box but emits nothing, so the list still holds one
        // entry.
        view.setValue(Collections.emptySet());
        assertFalse(((CheckBox) ((LinearLayout) view.getView()).getChildAt(1)).isChecked());
        assertEquals(1, sent.size());
    }
}

/*
 * Builds a SchedulePageAdapter over the schedule loaded from the local API server and checks its
 * two streams. pageUpdates emits a new page state when an entry belongs to another day's page.
 * pageIntents emits a day selection when the pager settles on a page other than the state's day.
 * The last test lays out a day's page and clicks a session's action before and after logging in.
 */
package com.pritelor.library.feature.schedule.view.widget.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.SyncService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import e4.ActionHandlerProvider;
import f4.ActionModel;
import i9.DayScheduleViewState;
import i9.ScheduleViewModel;
import io.reactivex.observers.TestObserver;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import l9.MviScheduleIntent;
import m8.AppComponent;
import m8.ScheduleSettings;
import m9.ScheduleData;
import n9.PageEntry;
import n9.PageItemKind;
import n9.PageState;

@RunWith(RobolectricTestRunner.class)
public class SchedulePageAdapterTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    /**
     * Records every action model that the adapter's click callback receives.
     */
    private final List<ActionModel> clicked = new ArrayList<>();
    /**
     * Counts calls of the login callback.
     */
    private int loginsRequested;
    private SchedulePageAdapter pages;
    /**
     * The first schedule state, which every test starts from.
     */
    private DayScheduleViewState loaded;

    @Before
    public void loadContent() throws Exception {
        // Syncs the content and settles first, so the repository holds the schedule before the
        // view model's first state is taken.
        SyncService.getInstance().refresh();
        AppStart.settle();
        AppRegistry registry = AppRegistry.getInstance();
        AppComponent component = registry.get(AppComponent.class);
        loaded = new ScheduleViewModel(component.repository()).scheduleViewState().blockingFirst();
        // The callbacks return Unit.INSTANCE because they implement Kotlin function types.
        pages = new SchedulePageAdapter(Controller.getAppContext(), registry.get(ScheduleSettings.class), component,
                registry.get(ActionHandlerProvider.class).getActionHandler(),
                () -> { loginsRequested++; return Unit.INSTANCE; },
                model -> { clicked.add(model); return Unit.INSTANCE; },
                CoroutineScopeKt.MainScope());
    }

    @Test
    public void anEntryOfAnotherDaysPageMovesThePagerThereAndAPageShownSelectsItsDay() {
        List<ScheduleData.Section> sections = loaded.getData().getSections();
        // Subscribing replays the starting state, whose selected day has index 0.
        TestObserver<PageState> updates = pages.pageUpdates(sections, loaded.getPageState()).test();
        TestObserver<MviScheduleIntent> intents = pages.pageIntents().test();
        assertEquals(Integer.valueOf(0), updates.values().get(0).getSelectedDay().getIndex());

        // an entry of the page shown moves nothing
        pages.updateEntry(new PageEntry(new PageItemKind.DayItem(sections.get(0).getDay()), false));
        // An entry of the page already shown leaves the state alone, so there is still only one
        // value.
        updates.assertValueCount(1);

        PageItemKind.EventItem laterSession = new PageItemKind.EventItem(sections.get(1).getSessions().get(0));
        // An entry for the second section's first session yields a new state that selects day 1
        // and holds that entry as its only entry.
        pages.updateEntry(new PageEntry(laterSession, true));
        PageState moved = updates.values().get(1);
        assertEquals(Integer.valueOf(1), moved.getSelectedDay().getIndex());
        assertEquals(List.of(new PageEntry(laterSession, true)), moved.getEntries());

        // the pager shows the page of the entry, then the user swipes back to the first day
        FrameLayout pager = new FrameLayout(Controller.getAppContext());
        // Showing page 1 matches the state just moved to, so no intent is emitted. Going back to
        // page 0 emits a SelectDay for the first day.
        pages.setPrimaryItem(pager, 1, pages.instantiateItem(pager, 1));
        intents.assertNoValues();
        pages.setPrimaryItem(pager, 0, pages.instantiateItem(pager, 0));
        intents.assertValue(new MviScheduleIntent.SelectDay(new PageItemKind.SelectedDay(0, sections.get(0).getDay())));
    }

    @Test
    public void thePagersFirstPageIsNoSelectionBeforeItShowsTheDayOfTheState() {
        List<ScheduleData.Section> sections = loaded.getData().getSections();
        PageItemKind.DayItem secondDay = new PageItemKind.DayItem(sections.get(1).getDay());
        // The state selects day 1. The returned stream is not subscribed here.
        pages.pageUpdates(sections, new PageState(new PageItemKind.SelectedDay(1, secondDay.getDate()), secondDay, List.of(), secondDay));
        TestObserver<MviScheduleIntent> intents = pages.pageIntents().test();
        FrameLayout pager = new FrameLayout(Controller.getAppContext());
        // The pager's first setPrimaryItem on page 0 must not produce a SelectDay, and page 1 then
        // matches the state's day, so no intent comes from either.
        pages.setPrimaryItem(pager, 0, pages.instantiateItem(pager, 0));
        pages.setPrimaryItem(pager, 1, pages.instantiateItem(pager, 1));
        intents.assertNoValues();
    }

    @Test
    public void aSessionsActionAsksForTheLoginUntilTheUserIsSignedIn() throws Exception {
        pages.pageUpdates(loaded.getData().getSections(), loaded.getPageState());
        FrameLayout pager = new FrameLayout(Controller.getAppContext());
        // the day's page: its sponsors' banners, then the list of its sessions
        ViewGroup day = (ViewGroup) pages.instantiateItem(pager, 0);
        RecyclerView page = (RecyclerView) day.getChildAt(day.getChildCount() - 1);
        AppStart.settle();
        // The RecyclerView creates row views only once measured and laid out, so this gives it a
        // 480 by 800 size before the first row is looked up.
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 800);
        View action = page.getChildAt(0).findViewById(R.id.session_action);

        // Logged out, the click goes to the login callback and not to the action callback.
        action.performClick();
        assertEquals(1, loginsRequested);
        assertTrue(clicked.isEmpty());

        AppServices.getInstance().login("ada@example.com", "analytical", result -> { });
        AppStart.settle();
        // The same button, clicked after logging in, delivers the first session's action model.
        action.performClick();
        assertEquals(List.of(loaded.getData().getSections().get(0).getSessions().get(0).getAction()), clicked);
    }
}

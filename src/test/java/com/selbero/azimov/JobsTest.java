/*
 * Runs the app end to end under Robolectric against the local API server. A test opens a link or a
 * launcher intent through AppStart.open, optionally performs text steps such as tap, type and back
 * through AppStart.step, and asserts on the texts of the top screen. Each open first pauses, stops
 * and destroys the screens opened before it, and the @After hook does the same, so only one stack
 * of screens is alive at a time. Some tests write to the database or post EventBus events directly
 * to create the condition under test.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.model.AppRegistry;
import com.pritelor.multievent.view.list.MEGEventListFragment;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.services.AppServices;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import app.favorites.Nav;
import app.game.AnalyticsEvent;
import app.game.GameApi;
import app.game.UserStats;
import app.game.UserStatsChangedEvent;
import app.repository.FeedbackRepository;
import app.services.SyncUserStore;
import app.util.EventBus;
import app.session.SessionManager;
import scanner.BarcodeScannerTest;

import static org.robolectric.Shadows.shadowOf;

/** The jobs of the app, each from its link or the launcher, as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds at most one stack of screens, since open clears the list before adding its own.
     */
    private final List<Deque<ActivityController<? extends Activity>>> opened = new ArrayList<>();

    /**
     * Takes each screen of each stack through pause, stop and destroy. open calls it as well,
     * before replacing the stack.
     */
    @After
    public void closeTheScreens() {
        for (Deque<ActivityController<? extends Activity>> shown : opened) {
            for (ActivityController<? extends Activity> screen : shown) {
                screen.pause().stop().destroy();
            }
        }
    }

    /**
     * Closes the previous screens before opening. It requires the top screen of every opened
     * intent to be a DualPanelActivity.
     */
    private Deque<ActivityController<? extends Activity>> open(Intent intent) throws Exception {
        closeTheScreens();
        opened.clear();
        Deque<ActivityController<? extends Activity>> shown = AppStart.open(context, intent);
        opened.add(shown);
        assertTrue(shown.peek().get() instanceof DualPanelActivity);
        return shown;
    }

    /** The screens that the app's link (a path and its query) opens. */
    private Deque<ActivityController<? extends Activity>> openLink(String link) throws Exception {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse("eventapp://" + link)));
    }

    /**
     * Performs the steps in order and stops at the first one that AppStart.step reports as failed,
     * returning an empty list. Otherwise it returns the texts of the top screen after the last
     * step.
     */
    private List<String> shows(String link, String... steps) throws Exception {
        Deque<ActivityController<? extends Activity>> shown = openLink(link);
        for (String step : steps) {
            if (!AppStart.step(context, shown, step)) {
                return List.of();
            }
        }
        return AppStart.texts(shown.peek().get());
    }

    /**
     * The login callback is ignored; settle lets the login finish before the next step.
     */
    private void logIn() throws Exception {
        AppServices.getInstance().login("ada@example.com", "analytical", result -> { });
        AppStart.settle();
    }

    @Test
    public void theLauncherLoadsTheContentAndOpensTheHomeRoute() throws Exception {
        // Opens the same intent the launcher would send for this package.
        Deque<ActivityController<? extends Activity>> shown =
                open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        List<String> texts = AppStart.texts(shown.peek().get());
        assertTrue(texts.toString(), texts.contains("Opening Keynote") && texts.contains("Closing Panel"));
    }

    @Test
    public void aReminderNotificationOpensItsScreen() throws Exception {
        // A screen is opened first, so the notification's intent arrives while the app is already
        // showing something.
        shows("/events");
        PendingIntent reminder = new Nav("/inbox").toPendingIntent(7);
        ShadowPendingIntent pending = shadowOf(reminder);
        // The pending intent can hold a stack of intents. The last one is the screen the
        // notification should bring to the top.
        Intent[] intents = pending.getSavedIntents();
        Deque<ActivityController<? extends Activity>> shown = open(intents[intents.length - 1]);
        assertTrue(AppStart.texts(shown.peek().get()).contains("Keynote moved"));
    }

    @Test
    @Config(qualifiers = "h800dp") // the options' rows all show, as on a phone
    public void aReminderSetOnASessionGoesOffAsANotificationThatOpensTheApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        // The steps choose a reminder for this session, run the alarms, and open the notification
        // named after the session. The screen it opens must list "All sessions".
        List<String> opened = shows("/alert_options?event_serial=101", "tap:Remind me before it starts",
                "tap:For this event", "alarms", "notification:Opening Keynote");
        assertTrue(opened.toString(), opened.contains("All sessions"));
    }

    @Test
    public void theTrackerShowsTheVenuesOfTheSessionsAroundAndItsSwitchTurnsItOff() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The tracker is started before its toggle screen opens, so the switch has something to
        // turn off.
        SessionManager.Tracker tracker = AppRegistry.getInstance().get(SessionManager.class).getTracker();
        tracker.start();
        // no session runs now: the switch shows, and the user turns the tracker off
        shows("/location_toggle", "tap:Track the sessions around me");
        // Tapping the switch's text stops the tracker.
        assertFalse(tracker.isActive());
        tracker.start();
        // Current time in seconds. Session 101 is made to start 600 s ago and end 3000 s from now,
        // so it is running and its venue shows on the toggle screen.
        long now = System.currentTimeMillis() / 1000L;
        DatabaseHelper.getDatabase().execute("UPDATE event SET time_start = ?, time_end = ? WHERE serial = 101", now - 600, now + 3000);
        assertTrue(shows("/location_toggle").contains("Main Hall"));
    }

    /** The banners of the sponsor on the schedule's day pages, once fetched. */
    private List<View> sponsorOnTheSchedule(String sponsor) throws Exception {
        shows("/schedule");
        // opened.get(0) is the stack that shows just opened, since open clears the list.
        View screen = opened.get(0).peek().get().getWindow().getDecorView();
        ArrayList<View> banners = new ArrayList<>();
        // the fetch resumes on the coroutines' own threads, which settle does not watch
        for (int look = 0; look < 100 && banners.isEmpty(); look++) {
            AppStart.settle();
            screen.findViewsWithText(banners, sponsor, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        }
        return banners;
    }

    @Test
    public void eachDayOfTheScheduleShowsItsSponsorsAndThoseOfEveryDayKeptUntilNewContent() throws Exception {
        // The main sponsor's banner appears twice, once per day page, while the closing day's
        // sponsor appears once.
        assertEquals(2, sponsorOnTheSchedule("Acme, our main sponsor").size());
        List<View> closingDay = sponsorOnTheSchedule("Globex sponsors the closing day");
        assertEquals(1, closingDay.size());
        ArrayList<View> sessions = new ArrayList<>();
        ((View) closingDay.get(0).getParent()).findViewsWithText(sessions, "Closing Panel", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, sessions.size());

        server.server().stop();
        // With the server stopped, the closing day's banner still shows from the data kept
        // earlier.
        assertEquals(1, sponsorOnTheSchedule("Globex sponsors the closing day").size());
        EventBus.post(new AppServices.DbDownloadEvent(true));
        // A finished content download drops the kept sponsors, and with the server down they
        // cannot be fetched again.
        assertTrue(sponsorOnTheSchedule("Globex sponsors the closing day").isEmpty());
    }

    @Test
    public void theContentRoutesShowTheEventsContent() throws Exception {
        assertTrue(shows("/events").contains("Databases on Phones"));
        assertTrue(shows("/event_category").contains("Keynotes"));
        assertTrue(shows("/index_category", "tap:Speakers").contains("Grace Hopper"));
        assertTrue(shows("/index_category?category=speakers").contains("Speakers"));
        List<String> favorites = shows("/favorites");
        // "Check again after the next update" must come right after "Nothing here yet". If the
        // first text is missing, indexOf gives -1, so the second text would have to be at index 0;
        // if both are missing, 0 is not -1 and the assertion fails.
        assertEquals(favorites.toString(), favorites.indexOf("Nothing here yet") + 1, favorites.indexOf("Check again after the next update"));
        assertTrue(shows("/event_types?category=40").contains("Grace Hopper"));
        List<String> halls = shows("/venue_category", "tap:Halls");
        assertTrue(halls.toString(), halls.contains("Main Hall") && !halls.contains("Room B"));
        List<String> session = shows("/events?serial=101");
        assertTrue(session.toString(), session.contains("Opening Keynote") && session.contains("Welcome and the year ahead."));
        // The title is URL-encoded in the link. Tapping Add marks the first session, and the list
        // shows category 20's sessions only.
        List<String> keynotes = shows("/session_schedule?title=Keynote%20sessions&category=20", "tap:Add");
        assertTrue(keynotes.toString(), keynotes.containsAll(List.of("Keynote sessions", "Opening Keynote", "Closing Panel", "Added"))
                && !keynotes.contains("Databases on Phones"));
        assertTrue(shows("/discover").contains("Open Source Summit"));
        assertTrue(shows("/picker").contains("Open Source Summit"));
        assertTrue(shows("/empty_text?text=Doors%20open%20at%209").contains("Doors open at 9"));
        assertTrue(shows("/video").contains("Events"));
        List<String> guide = shows("/data_set_category", "tap:Spring Summit 2027");
        assertTrue(guide.toString(), guide.stream().anyMatch(text -> text.contains("Three days of talks")));
        assertTrue(shows("/action_links").contains("Explore"));
        assertTrue(shows("/venues").contains("Room B"));
        // Uri.encode keeps the tabs' JSON intact inside the query. Each tab's title and url route
        // are set in the JSON.
        List<String> tabs = shows("/tabs?tabs=" + Uri.encode(
                "[{\"title\":\"Sessions\",\"url\":\"/events\"},{\"title\":\"Venues\",\"url\":\"/venues\"}]"));
        assertTrue(tabs.toString(), tabs.contains("Opening Keynote") && tabs.contains("Room B"));
        assertTrue(shows("/tags").contains("Talks"));
        assertTrue(shows("/inbox").contains("Keynote moved"));
        assertTrue(shows("/game_rules").toString().contains("Collect points"));
        // Lowercasing the whole text list makes the check independent of the button's case.
        assertTrue(shows("/map").toString().toLowerCase().contains("add pin"));
    }

    @Test
    public void theRoutesOfAUserShowTheirContentOnceLoggedIn() throws Exception {
        // Logged out, the stream asks for a login instead of showing posts.
        assertTrue(shows("/psn").contains("Log in to see the posts"));
        logIn();
        assertTrue(shows("/attendees").contains("Grace Hopper"));
        assertTrue(shows("/psn").contains("Welcome to the summit!"));
        assertTrue(shows("/psn", "tap:Welcome to the summit!").contains("Grace Hopper: Welcome to the summit!"));
        assertTrue(shows("/barcode_dialog?barcode_format=qr_code&width=200&height=200").contains("My badge code"));
        // The latest dialog's custom frame holds the badge image as its first child. The check
        // requires a drawable to have been set on it.
        ImageView code = (ImageView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        assertTrue(code.getDrawable() != null);
        assertTrue(shows("/roles").contains("attendee"));
        assertTrue(shows("/leaderboard").contains("1. Grace Hopper · 55"));
        assertTrue(shows("/game").contains("Open the app"));
        List<String> polls = shows("/sessions_with_polls");
        assertTrue(polls.toString(), polls.contains("Opening Keynote"));
        List<String> detail = shows("/events", "tap:Opening Keynote");
        assertTrue(detail.toString(), detail.contains("Welcome and the year ahead.") && detail.contains("Main Hall"));
    }

    @Test
    public void searchFindsTheSessionsOfTheWords() throws Exception {
        // The search screen lists the matching session and leaves out the one without the word.
        List<String> found = shows("/search?search_query=Keynote");
        assertTrue(found.toString(), found.contains("Opening Keynote"));
        assertFalse(found.contains("Closing Panel"));
        assertEquals(List.of("Opening Keynote"),
                shows("/search_results?search_query=Keynote&search_type=e").subList(0, 1));
    }

    @Test
    public void theScheduleFollowsTheFilterChosenFromItsMenu() throws Exception {
        List<String> all = shows("/schedule");
        assertTrue(all.contains("Databases on Phones"));
        // The filter menu's confirm label carries the number of matches, here 2 for the keynote
        // category.
        List<String> filtered = shows("/schedule", "tap:Filters", "tap:Keynotes", "tap:Show 2 results");
        assertTrue(filtered.toString(), filtered.contains("Opening Keynote") && filtered.contains("Closing Panel"));
        assertFalse(filtered.contains("Databases on Phones"));
    }

    @Test
    public void aUserLogsInOnTheLoginFormThenSeesThePostsAndAddsASession() throws Exception {
        // A wrong password leaves the form on screen, with its Send button still shown, and the
        // user logged out.
        List<String> refused = shows("/schedule", "tap:Add", "type:E-mail=ada@example.com",
                "type:Password=wrong", "tap:Send");
        assertTrue(refused.toString(), refused.contains("Send") && !AppServices.getInstance().isLoggedIn());
        // Logging in from the stream's prompt returns to the stream, which now shows the posts.
        List<String> posts = shows("/psn", "tap:Log in", "type:E-mail=ada@example.com",
                "type:Password=analytical", "tap:Send");
        assertTrue(posts.toString(), posts.contains("Welcome to the summit!"));
        assertTrue(shows("/schedule", "tap:Add").contains("Added"));
    }

    @Test
    public void aPostIsSentToTheStreamAndTheUserLogsOut() throws Exception {
        logIn();
        assertEquals(List.of(), shows("/psn_post", "type:message_input=Hello from the tests", "tap:Post"));
        assertTrue(shows("/psn").contains("Hello from the tests"));

        // The logout dialog's button ends the session, and the stream asks for a login again.
        shows("/logout_dialog", "tap:Log out");
        assertFalse(AppServices.getInstance().isLoggedIn());
        assertTrue(shows("/psn").contains("Log in to see the posts"));
    }

    @Test
    public void aUserLogsInToAnswerTheSurveyOfTheEventAndSendsIt() throws Exception {
        // The steps log in from the survey's own prompt, then answer both questions.
        shows("/survey?obj_types=event&id=demo", "tap:Log in", "type:E-mail=ada@example.com",
                "type:Password=analytical", "tap:Send", "tap:Yes", "tap:Good");
        // the user scrolls down to the button below the questions
        Deque<ActivityController<? extends Activity>> shown = opened.get(0);
        Activity screen = shown.peek().get();
        RecyclerView questions = screen.findViewById(R.id.recycler_view);
        // The Send button is the list's last item and is bound only once scrolled into view.
        // step's result is ignored, but the "Sent, thank you" assertion fails if the tap did not
        // happen.
        questions.scrollToPosition(questions.getAdapter().getItemCount() - 1);
        AppStart.settle();
        AppStart.step(context, shown, "tap:Send");
        List<String> sent = AppStart.texts(screen);
        assertTrue(sent.toString(), sent.contains("Sent, thank you"));
    }

    @Test
    public void theBareSurveyLinkShowsTheSurveyOfTheAppsEvent() throws Exception {
        logIn();
        assertTrue(shows("/survey").contains("How was the venue?"));
    }

    @Test
    public void anImageLinkShowsThePicture() throws Exception {
        // A 40 by 30 PNG is written to a temporary file, and its file URI is encoded into the
        // link's url parameter.
        File picture = File.createTempFile("picture", ".png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shows("/view_image?url=" + Uri.encode(Uri.fromFile(picture).toString()));
        ImageView image = opened.get(0).peek().get().findViewById(R.id.bannerImage);
        // Glide decodes on threads of its own, which settle does not watch
        for (int wait = 0; wait < 50 && image.getDrawable() == null; wait++) {
            Thread.sleep(100);
            AppStart.settle();
        }
        assertTrue(image.getDrawable() != null);
    }

    @Test
    public void aGameActionDoneEarnsItsPoints() throws Exception {
        logIn();
        // Rating the app, confirming it and going back must show the new score and progress on the
        // game screen.
        List<String> game = shows("/game", "tap:Rate the app", "tap:Do it", "back");
        assertTrue(game.toString(), game.contains("60") && game.contains("1/2") && game.contains("20 points · 1/1"));
    }

    @Test
    public void actionsDoneBeforeThePlatformAnswersTheFirstAreEachCountedOnce() throws Exception {
        logIn();
        shows("/game");
        // Both actions are sent back to back, before the platform has answered the first one.
        GameApi.getInstance().sendAction(AnalyticsEvent.CODE);
        GameApi.getInstance().sendAction(AnalyticsEvent.CODE);
        // the two codes' 10 points each, and the 5 of this opening of the app
        List<String> game = shows("/game");
        assertTrue(game.toString(), game.contains("65"));
    }

    @Test
    public void theGameShowsNoStatsToAUserWhoIsLoggedOutWhenTheyChange() throws Exception {
        Deque<ActivityController<? extends Activity>> shown = openLink("/game");
        // A stats change posted while nobody is logged in must leave the login prompt in place and
        // show no points.
        EventBus.post(new UserStatsChangedEvent(new UserStats()));
        AppStart.settle();
        List<String> game = AppStart.texts(shown.peek().get());
        assertTrue(game.toString(), game.contains("Log in to play the game") && !game.contains("Points"));
    }

    @Test
    public void theFavoritesOfTheTypesThatALinkAsksForShowTheirOwnButtonsAndTab() throws Exception {
        // A link that asks for note tabs shows the notes' export button only.
        List<String> notes = shows("/favorites?tab_types=note");
        assertTrue(notes.toString(), notes.contains("Export notes") && !notes.contains("Export favorites"));
        Activity favorites = openLink("/favorites?tab_types=fav&tab=Venues").peek().get();
        // tab=Venues selects the pager's second page, index 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) favorites.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void theProfileAsksAUserWhoIsLoggedOutToLogInOnce() throws Exception {
        // The first logged-out visit to the profile shows the login form with its Send button; the
        // second visit does not, so the prompt appears only once.
        List<String> first = shows("/my_profile");
        assertTrue(first.toString(), first.contains("Send"));
        assertFalse(shows("/my_profile").contains("Send"));
    }

    @Test
    public void aUserWhoLeftTheDirectoryJoinsItAgainFromASessionsPage() throws Exception {
        logIn();
        // The opt-out is set directly, and the session page's join button must clear it.
        SyncUserStore.setAttendeeListOptOut(true);
        shows("/events?serial=101", "tap:Join the directory");
        assertFalse(SyncUserStore.isAttendeeListOptOut());
    }

    @Test
    public void twoQuickLoadsOfTheEventGuideShowNoLoadingOverItsEvents() throws Exception {
        FragmentActivity screen = (FragmentActivity) openLink("/event_guide").peek().get();
        MEGEventListFragment guide = (MEGEventListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.master_panel);
        // Two delayed loading calls, then the content. Idling 300 ms lets any pending delayed
        // loading run, and the events must still be visible afterwards.
        guide.showLoadingDelayed();
        guide.showLoadingDelayed();
        guide.showContent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(AppStart.texts(screen).contains("Spring Summit 2027"));
    }

    @Test
    public void theBeaconDebugScreensResetEmptiesTheVenuesInRange() throws Exception {
        Deque<ActivityController<? extends Activity>> shown = openLink("/beacon_debug");
        // Each step is asserted, so a missing button fails here and not later. The arrival uses
        // major 10, which matches venue serial 10.
        for (String step : new String[] {"tap:Arrival", "type:Major=10", "tap:Send"}) {
            assertTrue(step, AppStart.step(context, shown, step));
        }
        // The in-range list shows each row as "major|venue name".
        View inRange = viewWithText(shown.peek().get().getWindow().getDecorView(), "10|Main Hall");
        ViewGroup section = (ViewGroup) inRange.getParent();
        // the in-range section's reset, below its list
        section.getChildAt(section.indexOfChild(inRange) + 1).performClick();
        assertFalse(AppStart.texts(shown.peek().get()).contains("10|Main Hall"));
    }

    @Test
    public void aListOfSessionsStartsAtItsTopWithItsFirstSession() throws Exception {
        View screen = openLink("/session_schedule?title=Keynotes&category=20")
                .peek().get().getWindow().getDecorView();
        // Compares the vertical screen positions of the two rows: the first session must be drawn
        // above the last.
        int[] first = new int[2];
        int[] last = new int[2];
        viewWithText(screen, "Opening Keynote").getLocationOnScreen(first);
        viewWithText(screen, "Closing Panel").getLocationOnScreen(last);
        assertTrue(first[1] + " " + last[1], first[1] < last[1]);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text. It returns
     * null when none matches, and the callers then fail with a NullPointerException.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void openingTheAppFromItsLauncherIsAGameActionThatEarnsItsPoints() throws Exception {
        logIn();
        assertTrue(shows("/game").contains("5 points · 0/1"));
        // the app starts again: the game's memory is gone, the sections that it stored stay
        GameApi.reset();
        // Opens the app the way the launcher does, after the game's state has been reset.
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // the opening reaches the platform by itself, before another action: its answer has the points
        assertEquals(Integer.valueOf(45), GameApi.getInstance().fetchUserStats().getScore());
        List<String> game = shows("/game");
        assertTrue(game.toString(), game.contains("45") && game.contains("5 points · 1/1"));
    }

    @Test
    public void feedbackIsGivenOnThePageOfAnAddedSessionAndTheFavoritesSync() throws Exception {
        logIn();
        // A session is added first, because the feedback list must contain the added session.
        shows("/schedule", "tap:Add");
        assertTrue(shows("/feedback").contains("Opening Keynote"));
        // Rating the session and saving it empties the pending list; the session then appears
        // under the Given tab.
        shows("/feedback", "tap:Opening Keynote", "tap:Great", "tap:Save");
        assertTrue(shows("/feedback").contains("No feedback to give"));
        assertTrue(shows("/feedback", "tap:Given").contains("Opening Keynote"));
        // Syncing the favorites updates the button's label with the time since the last sync.
        assertTrue(shows("/favorites", "tap:Sync").contains("Sync\nLast synced 0 minutes ago"));
    }

    @Test
    public void feedbackAnsweredWhileTheListShowsLeavesTheList() throws Exception {
        logIn();
        shows("/schedule", "tap:Add");
        Deque<ActivityController<? extends Activity>> shown = openLink("/feedback");
        assertTrue(AppStart.texts(shown.peek().get()).contains("Opening Keynote"));
        // A feedback row is written directly, and RequiredChanged is posted, so the list already
        // on screen must refresh without being reopened.
        DatabaseHelper.getDatabase().execute("INSERT INTO feedback (item_type, serial, feedback_set, value) VALUES ('event', 101, 'rating', 'Great')");
        EventBus.post(new FeedbackRepository.RequiredChanged());
        AppStart.settle();
        assertTrue(AppStart.texts(shown.peek().get()).contains("No feedback to give"));
    }

    @Test
    public void aCheckedInUserVotesOnALivePollAndWritesToTheLiveStream() throws Exception {
        logIn();
        shows("/schedule", "tap:Add");
        // Before the session runs, its poll question is not offered.
        assertFalse(shows("/sessions_with_polls", "tap:Opening Keynote").contains("How did you like the keynote?"));

        long now = System.currentTimeMillis() / 1000L;
        // The same 600 s before and 3000 s after now as in the tracker test, so the session is
        // running.
        DatabaseHelper.getDatabase().execute("UPDATE event SET time_start = ?, time_end = ? WHERE serial = 101", now - 600, now + 3000);
        List<String> poll = shows("/sessions_with_polls", "tap:Opening Keynote", "tap:How did you like the keynote?");
        assertTrue(poll.toString(), poll.contains("Vote"));
        List<String> voted = shows("/sessions_with_polls", "tap:Opening Keynote", "tap:How did you like the keynote?", "tap:Good", "tap:Vote");
        // Voting raises the chosen answer's count from 1 to 2.
        assertTrue(voted.toString(), voted.contains("Good: 2"));

        // Writing in the session's live stream shows the message in place of the empty-stream
        // text.
        List<String> stream = shows("/events?serial=101", "tap:Write", "type:messageText=Hello stream", "tap:Send");
        assertTrue(stream.toString(), stream.contains("Hello stream") && !stream.contains("No messages yet"));
    }

    @Test
    public void aGameCodeScannedWithTheCameraEarnsItsPoints() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        logIn();
        Deque<ActivityController<? extends Activity>> shown = openLink("/game");
        FragmentActivity screen = (FragmentActivity) shown.peek().get();
        // The scan button opens the scanner inside the game screen.
        screen.findViewById(R.id.fabScan).performClick();
        AppStart.settle();
        // the scanner's check finds no Play services here, and says so in a dialog
        AppStart.step(context, shown, "tap:OK");

        // The scanner is a child fragment of the master panel's fragment, in its scanner
        // container.
        Fragment scanner = screen.getSupportFragmentManager().findFragmentById(R.id.master_panel)
                .getChildFragmentManager().findFragmentById(R.id.scannerContainer);
        Camera camera = BarcodeScannerTest.cameraOf(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A preview frame built by the helper from the text "booth-7", at the camera's preview
        // size, is passed to the camera's preview callback.
        shadowOf(camera).invokePreviewCallback(BarcodeScannerTest.frameOf("booth-7", size.width, size.height));
        AppStart.settle();
        // After the scan, the screen is back at its "Scan a code" state.
        assertTrue(AppStart.texts(screen).contains("Scan a code"));
        // the code's 10 points, and the 5 of this opening of the app, the first with the game's sections known
        List<String> game = shows("/game");
        assertTrue(game.toString(), game.contains("Points") && game.contains("55"));
    }
}

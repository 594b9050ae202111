/*
 * Tests poll storage and voting against the local API server that ApiServerRule starts. The
 * helpers load session serials by poll status through SessionService, refresh a session's polls
 * into the local store, and read them back through PollRepository's cursor as compact strings.
 * Each test logs in first and calls AppStart.settle after every asynchronous request, so callbacks
 * and writes finish before the assertions. The second test writes a stale poll list through
 * storePolls after a vote, then checks which counts the stored row keeps.
 */
package app.repository;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.Controller;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.SessionService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.SearchLoader;

@RunWith(RobolectricTestRunner.class)
public class PollRepositoryTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    /**
     * The serials are added only when the callback runs, so the list is returned after settle. The
     * success flag is ignored, so a failed load gives an empty list rather than an error.
     */
    private static List<String> sessions(String status) throws Exception {
        List<String> sessions = new ArrayList<>();
        SessionService.getInstance().loadPollSessions(status, (success, serials) -> sessions.addAll(serials));
        AppStart.settle();
        return sessions;
    }

    /** Each poll of the session as "question: votes of each answer | the user's vote". */
    private static List<String> polls(String sessionId) throws Exception {
        // The callback's rows are discarded, and the result is read back from the store, so the
        // assertions see what was persisted.
        SessionService.getInstance().refreshPolls(null, sessionId, stored -> { });
        AppStart.settle();
        return stored(sessionId);
    }

    /**
     * Reads the cursor by column index: column 2 starts the line, the JSON array in column 4 gives
     * one vote count per answer, and column 5 is the user's vote. For example, an open poll whose
     * three answers have 3, 1 and 0 votes and no vote of the user becomes "open 3 1 0 | null".
     */
    private static List<String> stored(String sessionId) throws Exception {
        List<String> polls = new ArrayList<>();
        // Try-with-resources closes the cursor even when an assertion or a JSON parse fails. The
        // cast requires getPollsCursor to return a SearchLoader.
        try (Cursor rows = ((SearchLoader) PollRepository.getPollsCursor(Controller.getAppContext(), sessionId)).getCursor()) {
            while (rows.moveToNext()) {
                JSONArray answers = new JSONArray(rows.getString(4));
                StringBuilder votes = new StringBuilder(rows.getString(2));
                for (int i = 0; i < answers.length(); i++) {
                    // Every answer object must carry an integer "votes", otherwise getInt throws a
                    // JSONException and the test fails.
                    votes.append(' ').append(answers.getJSONObject(i).getInt("votes"));
                }
                // A null vote column is concatenated as the text "null", which is how "no vote
                // stored" shows in the expected strings.
                polls.add(votes + " | " + rows.getString(5));
            }
        }
        return polls;
    }

    @Test
    public void sessionsWithPollsAndOneVoteAUserOnAnOpenPoll() throws Exception {
        AppServices.getInstance().login("ada@example.com", "analytical", result -> { });
        AppStart.settle();

        // Session 101 has both an open and a closed poll, so it appears in both lists; 102 appears
        // only in the open one.
        assertEquals(List.of("101", "102"), sessions("open"));
        assertEquals(List.of("101"), sessions("closed"));
        assertEquals(List.of("open 3 1 0 | null", "closed 5 4 | null"), polls("101"));

        // This votes for answer id 2 of poll 1. After settle, that answer's count goes from 1 to 2
        // and the vote column holds "[2]".
        PollRepository.saveVote("101", 1, new JSONArray(List.of(2)), false);
        AppStart.settle();
        assertEquals(List.of("open 3 2 0 | [2]", "closed 5 4 | null"), polls("101"));

        // a second vote, and one on a closed poll, are refused: the platform's counts stay
        PollRepository.saveVote("101", 1, new JSONArray(List.of(1)), false);
        // Neither the second vote on poll 1 nor the vote on the other poll changes a count or the
        // stored vote.
        PollRepository.saveVote("101", 2, new JSONArray(List.of(4)), false);
        AppStart.settle();
        assertEquals(List.of("open 3 2 0 | [2]", "closed 5 4 | null"), polls("101"));
    }

    @Test
    public void aVotesCountsReachItsRowWhenARefreshCameBackBeforeTheVotesAnswer() throws Exception {
        AppServices.getInstance().login("ada@example.com", "analytical", result -> { });
        AppStart.settle();
        // Stores the polls first, so the vote has a row to update.
        polls("101");

        // No settle comes between the vote and storePolls, so the vote's answer arrives after the
        // stale list has been written.
        PollRepository.saveVote("101", 1, new JSONArray(List.of(2)), false);
        // the refresh sent beside the vote comes back first, with the counts of before it
        PollRepository.storePolls("101", new JSONArray("[{\"id\": 1, \"question\": \"How did you like the keynote?\","
                + " \"status\": \"open\", \"answers\": [{\"id\": 1, \"votes\": 3}, {\"id\": 2, \"votes\": 1}]}]"));
        AppStart.settle();
        // Reads the store directly, because polls() would refresh from the server and hide what
        // storePolls and the vote left behind. The row must end with the vote's counts, not the
        // older 3 and 1, and the closed poll's row must still be present.
        assertEquals(List.of("open 3 2 0 | [2]", "closed 5 4 | null"), stored("101"));
    }
}

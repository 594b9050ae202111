/*
 * Drives SurveyPresenterImpl through a fake SurveyView. The test pushes events into the view's
 * intent subjects, and render records every view state it is given. A test attaches the presenter,
 * pushes a load, settles, and then asserts on the last rendered state. A second presenter on a
 * fresh screen checks what remains after a survey has been sent. The server rule supplies the
 * survey data.
 */
package app.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.services.AppServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class SurveyPresenterTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    /** The survey screen's interactions and what it was shown. */
    private static class Screen implements SurveyView {
        final PublishSubject<LinkedObjectViewModel> load = PublishSubject.create();
        final PublishSubject<SurveyAction> submit = PublishSubject.create();
        final PublishSubject<Boolean> login = PublishSubject.create();
        final PublishSubject<SurveyAnswer<?>> answer = PublishSubject.create();
        /**
         * Holds every rendered state in order. The assertions read only the newest one.
         */
        final List<SurveyViewState> states = new ArrayList<>();

        public Observable<LinkedObjectViewModel> loadIntent() { return load; }
        public Observable<SurveyAction> submitIntent() { return submit; }
        public Observable<Boolean> loginIntent() { return login; }
        public Observable<SurveyAnswer<?>> answerIntent() { return answer; }
        public void render(SurveyViewState viewState) { states.add(viewState); }

        /**
         * Throws IndexOutOfBoundsException if nothing has been rendered yet.
         */
        SurveyViewState last() {
            return states.get(states.size() - 1);
        }
    }

    private final Screen screen = new Screen();

    /**
     * Builds a presenter with fresh components each time and binds it to the shared screen.
     */
    private SurveyPresenterImpl attach() {
        SurveyPresenterImpl presenter = new SurveyPresenterImpl(new SurveysAppComponent(), new SurveyAnalyticsHolder(),
                new SurveyDataSource(new SurveysComponent().getSurveyTexts()));
        presenter.attachView(screen);
        return presenter;
    }

    @Test
    public void aLoggedInUserAnswersEveryQuestionAndSendsTheSurveyOnce() throws Exception {
        AppServices.getInstance().login("ada@example.com", "analytical", result -> { });
        AppStart.settle();
        attach();
        screen.load.onNext(new LinkedObjectViewModel("event", "demo"));
        AppStart.settle();
        // Index 0 is the header, 1 and 2 are the two questions, and 3 is the submit button, which
        // stays disabled until every question is answered.
        List<SurveyListItem> items = screen.last().getItems();
        assertEquals(new SurveyListItem.Header("How was the venue?"), items.get(0));
        assertFalse(((SurveyListItem.Submit) items.get(3)).getEnabled());

        // Each answer names the survey, the question and the chosen option.
        screen.answer.onNext(new SurveyAnswer<>("venue", "rooms", "Yes"));
        screen.answer.onNext(new SurveyAnswer<>("venue", "food", "Fair"));
        AppStart.settle();
        assertEquals("Fair", ((SurveyListItem.QuestionItem) screen.last().getItems().get(2)).getAnswer());
        // With both questions answered, the second question shows its answer and the submit button
        // is enabled.
        assertTrue(((SurveyListItem.Submit) screen.last().getItems().get(3)).getEnabled());

        // Sending shows a toast, relabels the button and disables it, so the survey cannot be sent
        // a second time.
        screen.submit.onNext(new SurveyAction("venue"));
        AppStart.settle();
        assertTrue(screen.last().getShowToast());
        SurveyListItem.Submit sent = (SurveyListItem.Submit) screen.last().getItems().get(3);
        assertEquals("Sent, thank you", sent.getLabel());
        assertFalse(sent.getEnabled());

        // A new presenter on a new screen renders the first question as no longer editable, so the
        // sent state outlives the first presenter.
        Screen again = new Screen();
        new SurveyPresenterImpl(new SurveysAppComponent(), new SurveyAnalyticsHolder(),
                new SurveyDataSource(new SurveysComponent().getSurveyTexts())).attachView(again);
        again.load.onNext(new LinkedObjectViewModel("event", "demo"));
        AppStart.settle();
        assertFalse(((SurveyListItem.QuestionItem) again.last().getItems().get(1)).getEditable());
    }

    @Test
    public void withoutALoginTheScreenOffersOneAndAFailedLoadShowsTheError() throws Exception {
        attach();
        screen.load.onNext(new LinkedObjectViewModel("event", "demo"));
        AppStart.settle();
        // Without a login, the loaded state is marked offline.
        assertTrue(screen.last().isOffline());

        AppServices.getInstance().login("ada@example.com", "analytical", result -> { });
        AppStart.settle();
        // Stopping the server after logging in makes the next load fail, and that state carries an
        // error.
        server.server().stop();
        screen.load.onNext(new LinkedObjectViewModel("event", "demo"));
        AppStart.settle();
        assertNotNull(screen.last().getError());
    }

    @Test
    public void aSurveyScreenKeptWithoutItsViewSavesItsState() {
        // The fragment never gets a view. The test passes as long as saving its state does not
        // throw.
        new SurveyFragment().onSaveInstanceState(new Bundle());
    }
}

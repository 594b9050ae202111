/*
 * Logs in against the test server, then shows LogoutDialogFragment in a resumed activity twice.
 * Pressing the negative button leaves the user logged in. Pressing the positive button on a new
 * instance logs them out.
 */
package logout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.services.AppServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutDialogFragmentTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    @Test
    public void confirmedDialogLogsOutAndCancelDoesNot() throws Exception {
        // The login callback ignores its result. The later assertTrue is what expects the login to
        // have succeeded.
        AppServices.getInstance().login("ada@example.com", "analytical", result -> { });
        AppStart.settle();
        // setup() drives the activity through create, start and resume, so fragments can be added
        // and their dialogs created.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        LogoutDialogFragment dialog = new LogoutDialogFragment();
        // commitNow adds the fragment at once, so its dialog exists for requireDialog on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog).commitNow();
        ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.settle();
        assertTrue(AppServices.getInstance().isLoggedIn());

        // A new fragment is shown for the confirming press instead of reusing the one already
        // answered.
        LogoutDialogFragment confirm = new LogoutDialogFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, confirm).commitNow();
        ((AlertDialog) confirm.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertFalse(AppServices.getInstance().isLoggedIn());
    }
}

/*
 * Checks account creation through the form fragment against the API server that the rule runs. An
 * invalid submit shows errors on both fields and logs no one in, and a valid one logs in. A second
 * account for the same address in other letter case is refused.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.R;
import com.selbero.azimov.services.AppServices;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountFragmentTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    @Test
    public void formChecksItsFieldsThenMakesTheAccountAndLogsIn() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CreateAccountFragment form = new CreateAccountFragment();
        // commitNow creates the fragment's view at once, so requireView below has one.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        TextInputLayout email = form.requireView().findViewById(R.id.formEmail);
        TextInputLayout password = form.requireView().findViewById(R.id.formPassword);

        // The password is left empty, so the submit must mark both fields.
        email.getEditText().setText("not an address");
        form.requireView().findViewById(R.id.formSubmit).performClick();
        assertNotNull(email.getError());
        assertNotNull(password.getError());
        assertFalse(AppServices.getInstance().isLoggedIn());

        email.getEditText().setText("alan@example.com");
        ((EditText) password.getEditText()).setText("enigma");
        form.requireView().findViewById(R.id.formSubmit).performClick();
        // Creating the account goes through the app's background threads. settle waits until they
        // and the main looper are idle before the login is checked.
        AppStart.settle();
        assertNull(email.getError());
        assertTrue(AppServices.getInstance().isLoggedIn());

        // The callback's results are collected here. One false is expected for an address that
        // differs only in letter case.
        List<Boolean> again = new ArrayList<>();
        AppServices.getInstance().createAccount("ALAN@example.com", "other", again::add);
        AppStart.settle();
        assertEquals(List.of(false), again);
    }
}

package account;

import android.widget.Toast;

import com.selbero.azimov.R;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.FormFragment;

import app.callbacks.DownloadCallback;

/**
 * The screen that makes the user an account on the platform from an e-mail address and a
 * password, and logs in with it; back to the screen before once that is done.
 */
public class CreateAccountFragment extends FormFragment {

    @Override
    protected void submit(String email, String password, DownloadCallback done) {
        AppServices.getInstance().createAccount(email, password, done);
    }

    @Override
    protected DownloadCallback createSubmitAction() {
        return created -> {
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(requireContext(), Boolean.TRUE.equals(created) ? R.string.account_created
                    : R.string.account_refused, Toast.LENGTH_LONG).show();
            if (Boolean.TRUE.equals(created)) {
                requireActivity().onBackPressed();
            }
        };
    }
}

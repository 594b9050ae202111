package com.selbero.azimov.services;

import android.widget.Toast;

import com.selbero.azimov.R;

import app.callbacks.DownloadCallback;

/**
 * The login screen that the app opens where a job needs the user: the user's e-mail address and
 * password, checked by the platform; it closes once the user is logged in.
 */
public class LoginFormFragment extends FormFragment {

    @Override
    protected void submit(String email, String password, DownloadCallback done) {
        AppServices.getInstance().login(email, password, done);
    }

    @Override
    protected DownloadCallback createSubmitAction() {
        return loggedIn -> {
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(requireContext(), Boolean.TRUE.equals(loggedIn) ? R.string.login_success
                    : R.string.login_refused, Toast.LENGTH_LONG).show();
            if (Boolean.TRUE.equals(loggedIn)) {
                getParentFragmentManager().popBackStack();
            }
        };
    }
}

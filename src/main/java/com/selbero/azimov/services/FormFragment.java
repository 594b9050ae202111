package com.selbero.azimov.services;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.selbero.azimov.R;

import app.callbacks.DownloadCallback;
import app.services.ActionClickListener;
import util.AppUtils;

/**
 * A form of an e-mail address and a password: its submit button checks both fields, shows what is
 * wrong beside them, and hands a valid form to the screen's submit.
 */
public abstract class FormFragment extends Fragment {

    /** Sends the form; done hears whether it went through. */
    protected abstract void submit(String email, String password, DownloadCallback done);

    /** Told whether the form went through. */
    protected abstract DownloadCallback createSubmitAction();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.form_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.formSubmit).setOnClickListener(new ActionClickListener(this, requireActivity(), view,
                view.findViewById(R.id.formEmail), view.findViewById(R.id.formPassword), createSubmitAction()));
    }

    private static String text(TextInputLayout layout) {
        return layout.getEditText() == null ? "" : layout.getEditText().getText().toString().trim();
    }

    /** Checks the form of the host; a valid one is submitted, with the keyboard closed. */
    public static void onSubmitClicked(FormFragment host, FragmentActivity activity, View anchorView,
                                       TextInputLayout emailLayout, TextInputLayout passwordLayout,
                                       DownloadCallback submitAction, View clicked) {
        String email = text(emailLayout);
        String password = text(passwordLayout);
        boolean emailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        emailLayout.setError(emailValid ? null : activity.getString(R.string.form_email_invalid));
        passwordLayout.setError(!TextUtils.isEmpty(password) ? null : activity.getString(R.string.form_password_empty));
        if (!emailValid || TextUtils.isEmpty(password)) {
            return;
        }
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.hideSoftInputFromWindow(anchorView.getWindowToken(), 0);
        clicked.setEnabled(false);
        host.submit(email, password, result -> AppUtils.runOnUiThread(() -> {
            clicked.setEnabled(true);
            submitAction.onResult(result);
        }));
    }
}

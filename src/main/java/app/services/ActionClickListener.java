/*
 * Binds one submit button to a form. The constructor captures the fragment, activity, anchor view,
 * both input layouts and the submit action, and each click passes all of them plus the clicked
 * view to the static FormFragment.onSubmitClicked. The listener has no logic or mutable state of
 * its own, so every click works with the same captured objects.
 */
package app.services;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.selbero.azimov.services.FormFragment;

import app.callbacks.DownloadCallback;

public final class ActionClickListener implements View.OnClickListener {
    public final FormFragment host;
    public final FragmentActivity fragmentManager;
    public final View anchorView;
    public final TextInputLayout emailLayout;
    public final TextInputLayout passwordLayout;
    public final DownloadCallback submitAction;

    public ActionClickListener(final FormFragment host, final FragmentActivity fragmentManager, final View anchorView, final TextInputLayout emailLayout, final TextInputLayout passwordLayout, final DownloadCallback submitAction) {
        this.host = host;
        this.fragmentManager = fragmentManager;
        this.anchorView = anchorView;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.submitAction = submitAction;
    }

    @Override
    public final void onClick(final View v) {
        FormFragment.onSubmitClicked(host, fragmentManager, anchorView, emailLayout, passwordLayout, submitAction, v);
    }
}

/*
 * A DialogFragment whose alert asks about sending feedback; OK passes the fragment's context to
 * AboutFragment.sendFeedback, and Cancel only dismisses.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.R;

import app.ui.AboutFragment;

/**
 * Asks whether the user wants to send feedback about the app, by email.
 */
public class FeedbackDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext is read again when OK is tapped, and throws if the fragment is no longer
        // attached by then.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.feedback_title_about)
                .setMessage(R.string.feedback_question)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> AboutFragment.sendFeedback(requireContext()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

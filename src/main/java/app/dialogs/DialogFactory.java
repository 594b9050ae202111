package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.DualPanelActivity;

/**
 * Dialogs that show on the screen in front while the app works.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /** A dialog of the message with a spinning wheel, shown at once; its theme 0 is the default. */
    public static DialogFragment createDialog(String message, int theme) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, theme);
        DualPanelActivity screen = DualPanelActivity.getResumed();
        if (screen != null) {
            dialog.show(screen.getSupportFragmentManager(), "progress");
        }
        return dialog;
    }

    public static class ProgressDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setMessage(requireArguments().getString("message"))
                    .setView(new ProgressBar(requireContext()))
                    .create();
        }
    }
}

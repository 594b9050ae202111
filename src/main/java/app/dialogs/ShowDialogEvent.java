package app.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * Asks the screen in front, on the bus, to show the dialog under the tag.
 */
public class ShowDialogEvent {

    public final DialogFragment dialog;
    public final String tag;

    public ShowDialogEvent(DialogFragment dialog, String tag) {
        this.dialog = dialog;
        this.tag = tag;
    }
}

/*
 * Shows an EventRecord in an alert titled with its name. The message starts with the date range,
 * then adds the location on a new line and the description after a blank line, each only when
 * non-empty; OK only closes the dialog.
 */
package dialog;

import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import entities.EventRecord;

/**
 * An event of the multi-event list: its dates, place and description.
 */
public class EventDialog {

    private final FragmentActivity activity;

    public EventDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    public void show(EventRecord event) {
        // Shows dates and year but no times; start and end must be non-null, since getTime is
        // called on both.
        StringBuilder message = new StringBuilder(DateUtils.formatDateRange(activity, event.getStart().getTime(),
                event.getEnd().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
        if (!TextUtils.isEmpty(event.getLocation())) {
            message.append('\n').append(event.getLocation());
        }
        if (!TextUtils.isEmpty(event.getDescription())) {
            message.append("\n\n").append(event.getDescription());
        }
        new AlertDialog.Builder(activity)
                .setTitle(event.getName())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

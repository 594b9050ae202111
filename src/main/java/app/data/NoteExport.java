/*
 * Builds one plain-text document from the feedback rows of the notes set and hands it to a share
 * chooser. notesText reads the notes ordered by item type, then serial, and resolves each item's
 * name through Event.fromKey. export calls it and sends the text with a subject.
 */
package app.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.selbero.azimov.R;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.Event;

import data.Notes;

/**
 * Sends the user's notes to an app that takes text: each item's name, then its note.
 */
public final class NoteExport {

    private NoteExport() {
    }

    public static String notesText() {
        StringBuilder text = new StringBuilder();
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery(
                "SELECT item_type, serial, value FROM feedback WHERE feedback_set = ? ORDER BY item_type, serial", Notes.NOTES)) {
            // Each note adds its item's name, the note, and a blank line; with no notes the result
            // is an empty string.
            while (rows.moveToNext()) {
                text.append(Event.fromKey(rows.getString(0), rows.getLong(1)).getName()).append('\n')
                        .append(rows.getString(2)).append("\n\n");
            }
        }
        return text.toString();
    }

    public static void export(Context context) {
        String subject = context.getString(R.string.export_notes);
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, notesText()), subject));
    }
}

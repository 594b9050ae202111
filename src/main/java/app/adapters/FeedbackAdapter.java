package app.adapters;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.model.Event;

import org.json.JSONObject;

import adapter.EditableAdapter;

/**
 * The rows of a link or feedback section: the link or the user's answer, editable once the
 * section turns editing on.
 */
public class FeedbackAdapter extends EditableAdapter {

    public FeedbackAdapter(Context context, Cursor cursor, String sectionName, String title, boolean editing,
                           String feedbackSet, JSONObject styleOptions, Event model) {
        super(context, cursor, sectionName, title, editing, feedbackSet, styleOptions, model);
    }
}

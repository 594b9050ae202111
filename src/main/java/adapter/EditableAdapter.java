/*
 * Binds each cursor row's "value" column into a feedback_row layout as plain text, as a text
 * field, or as radio buttons. Which one shows depends on the editing flag and on whether
 * styleOptions holds an "answers" array. bindView stores the field or answer group of the row it
 * bound last in shared fields, which the two getters return only while editing. enableEditing sets
 * the flag and rebinds the rows; nothing in this class turns editing back off.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Event;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.ResultsAdapter;
import util.AppUtils;

/**
 * The rows of a section's saved values (_id, value, title, ...): each value shown, a link opened
 * on a tap; once editing is on, the value is typed into a field, or chosen among the section's
 * "answers" when it has them.
 */
public class EditableAdapter extends ResultsAdapter {

    protected final String sectionName;
    protected final String title;
    protected final String feedbackSet;
    protected final JSONObject styleOptions;
    protected final Event model;
    /**
     * Starts from the constructor argument; afterwards only enableEditing changes it, and only to
     * true.
     */
    private boolean editing;
    /**
     * Holds the text field of whichever row bindView handled most recently, or null when that row
     * had answers.
     */
    private TextView textView;
    /**
     * Holds the answer group of the most recently bound row, or null when it had none; after each
     * bind exactly one of these two fields is set.
     */
    private RadioGroup radioGroup;

    public EditableAdapter(Context context, Cursor cursor, String sectionName, String title, boolean editing,
                           String feedbackSet, JSONObject styleOptions, Event model) {
        super(context, cursor);
        this.sectionName = sectionName;
        this.title = title;
        this.editing = editing;
        this.feedbackSet = feedbackSet;
        this.styleOptions = styleOptions;
        this.model = model;
    }

    public void enableEditing() {
        editing = true;
        // Rebinding makes the visible rows swap their plain text for a field or a set of choices.
        notifyDataSetChanged();
    }

    /** The field of the value being edited; null while not editing. */
    public TextView getTextView() {
        return editing ? textView : null;
    }

    /** The choices of the value being edited; null without answers or while not editing. */
    public RadioGroup getRadioGroup() {
        return editing ? radioGroup : null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.feedback_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
        TextView shown = view.findViewById(R.id.value);
        EditText field = view.findViewById(R.id.valueField);
        RadioGroup answers = view.findViewById(R.id.answers);
        // optJSONArray gives null both when styleOptions lacks "answers" and when "answers" is not
        // an array, so either case falls back to the text field.
        JSONArray choices = styleOptions == null ? null : styleOptions.optJSONArray("answers");
        // Exactly one of the three views is visible: the text when not editing, the field when
        // editing without answers, and the answer group when editing with answers.
        shown.setVisibility(editing ? View.GONE : View.VISIBLE);
        field.setVisibility(editing && choices == null ? View.VISIBLE : View.GONE);
        answers.setVisibility(editing && choices != null ? View.VISIBLE : View.GONE);
        shown.setText(value);
        field.setText(value);
        // Row views are recycled, so the buttons from a previous row must be removed or they would
        // pile up.
        answers.removeAllViews();
        for (int i = 0; choices != null && i < choices.length(); i++) {
            RadioButton answer = new RadioButton(context);
            // Each button needs its own id, because check() selects a button by id.
            answer.setId(View.generateViewId());
            answer.setText(choices.optString(i));
            // The tag keeps the answer's position, so a caller can read back which answer is
            // checked.
            answer.setTag(R.id.answer_index_tag, i);
            answers.addView(answer);
            // With answers ["Yes","No"] and value "No", the second button is checked; a null value
            // matches nothing, so no button is checked.
            if (choices.optString(i).equals(value)) {
                answers.check(answer.getId());
            }
        }
        textView = choices == null ? field : null;
        radioGroup = choices != null ? answers : null;
        boolean link = !editing && !TextUtils.isEmpty(value) && value.contains("://");
        view.setOnClickListener(link ? v -> AppUtils.openExternal(context, value) : null);
    }
}

/*
 * Supplies one form value, keyed by the section's feedback set, from whatever was entered in the
 * editable adapter's views. getValues calls getAnswer, which normalizes link-type actions before
 * storing the result. When the loader returns no rows, the adapter gets a one-row blank cursor, so
 * there is still a row to edit.
 */
package app.details;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.loader.content.Loader;

import adapter.EditableAdapter;
import app.adapters.ResultsAdapter;

import com.selbero.azimov.model.Event;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import app.resources.ResourceIds;

import sections.SectionHost;
import sections.SectionState.Visibility;

import util.AppUtils;
import util.Logger;

/**
 * Question section whose answer is read from a text field or, failing that, a radio group.
 */
public class EditableDataSection extends LinkOrFeedbackSection implements FormValuesProvider {

    public EditableDataSection(
            final Cursor cursor,
            final SectionHost sectionHost,
            final Event model
    ) {
        super(cursor, sectionHost, model);
    }

    /**
     * The checked button's answer_index_tag selects an entry from the "answers" array in
     * styleOptions; for example, tag 2 with answers ["a","b","c"] returns "c". With no checked
     * button, a negative index, or a JSON error (including a missing "answers" key), the incoming
     * answer is returned unchanged.
     */
    private String readRadioAnswer(EditableAdapter adapter, String answer) {
        final RadioGroup radioGroup = adapter.getRadioGroup();

        if (radioGroup != null) {
            try {
                final JSONArray answers = styleOptions.getJSONArray("answers");

                View view = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());

                if (view != null) {
                    int answerIndex = (int) view.getTag(ResourceIds.answer_index_tag);
                    if (answerIndex >= 0) {
                        answer = answers.getString(answerIndex);
                    }
                }

            } catch (JSONException e) {
                Logger.error("EditableDataExtensionSection", "JSON ERROR", e);
            }
        }
        return answer;
    }

    private String readTextAnswer(EditableAdapter adapter, String answer) {
        final TextView textView = adapter.getTextView();
        if (textView != null) {
            answer = textView.getText().toString();
        }
        return answer;
    }

    /**
     * Only web, LinkedIn, Facebook and Twitter actions pass through AppUtils.normalizeLink; every
     * other action keeps the text as typed.
     */
    private String normalizeAnswer(String answer) {
        switch (action) {
            case ACTION_WEB:
            case ACTION_LINKEDIN:
            case ACTION_FACEBOOK:
            case ACTION_TWITTER:
                answer = AppUtils.normalizeLink(answer);
                break;
        }
        return answer;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Non-empty results take the parent's handling.
        if (cursor.getCount() > 0) {
            super.onLoadFinished(loader, cursor);
        } else {

            // Every column is blank and both _id and serial_ref are -1, so the adapter receives
            // one empty row instead of none.
            final int validSerial = -1;
            int index = -1;
            String value = "";
            String title = "";
            String subtitle = "";
            String link = "";
            String pictureUrl = "";
            String tableName = "";
            final MatrixCursor cursorPlaceHolder = new MatrixCursor(new String[]{
                    "_id", "value", "title", "subtitle", "link", "picture_url", "table_name", "serial_ref"
            }, 1);
            cursorPlaceHolder.addRow(new Object[]{
                    index, value, title, subtitle, link, pictureUrl, tableName, validSerial
            });

            if (adapter != null) {
                adapter.setCursor(cursorPlaceHolder);
            }

            refreshAdapter();
        }
    }


    /**
     * @return Adapter for the answers of this question
     */
    @Override
    protected ResultsAdapter createAdapter() {
        // Assumes the parent returns an EditableAdapter; any other adapter type fails this cast.
        EditableAdapter adapter = (EditableAdapter) super.createAdapter();
        if (adapter != null) {
            adapter.enableEditing();
        }
        return adapter;
    }

    public String getKey() {
        return feedbackSet;
    }

    public String getAnswer() {
        String answer = "";
        EditableAdapter adapter = (EditableAdapter) this.adapter;
        answer = readTextAnswer(adapter, answer);
        // The radio group is consulted only when the text view is missing or its text is empty.
        if (TextUtils.isEmpty(answer)) {
            answer = readRadioAnswer(adapter, answer);
        }
        return answer;
    }

    @Override
    public Map<? extends String, ? extends String> getValues() {
        final String key = getKey();
        final String answer = getAnswer();

        Map<String, String> valueMap = new HashMap<>();
        // Nothing is stored when the key is blank, but an empty answer is still stored under a
        // valid key.
        if (AppUtils.isNotBlank(key) && answer != null) {
            valueMap.put(key, normalizeAnswer(answer));
        }
        return valueMap;
    }

    @Override
    public Visibility getStatus() {
        return Visibility.VISIBLE;
    }
}

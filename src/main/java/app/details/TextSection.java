/*
 * Builds one padded AzimovTextView and passes its text through ViewUtils.setLinkedText. The
 * attendee lines come from a TextPresenter created from the model's serial as a string.
 */
package app.details;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.TextModel;
import com.selbero.azimov.view.AzimovTextView;

import presenter.TextPresenter;

import app.resources.ColorAndViewIds;

import sections.SectionHost;

import util.AppUtils;
import util.ViewUtils;

/**
 * Shows the text of a text model, followed by its attendees when it has any.
 */
public class TextSection extends DetailsSection {

    public TextSection(Cursor cursor, SectionHost sectionHost, Event model) {
        super(cursor, sectionHost, model);
    }

    /**
     * The model must be a TextModel; any other Event fails this cast.
     */
    public TextModel getTextModel() {
        return (TextModel) model;
    }

    @Override
    protected View createContentView(ViewGroup container) {
        TextView textView = new AzimovTextView(container.getContext());
        textView.setTextColor(ContextCompat.getColor(container.getContext(), ColorAndViewIds.text_color));

        final TextPresenter textPresenter = new TextPresenter(String.valueOf(model.getSerial()));

        String text = getTextModel().getText();
        // A newline separates existing text from the heading only when that text is non-empty, so
        // "Talk" becomes "Talk\nAttendees:\n…" while "" becomes "Attendees:\n…".
        if (getTextModel().hasAttendees()) {
            if (text.length() > 0) {
                text = text + "\n";
            }
            text = text + "Attendees:\n" + textPresenter.getAttendeesText();
        }

        ViewUtils.setLinkedText(text, textView);

        int padding = AppUtils.dpToPx(5);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected boolean shouldUpdateVisibility() {
        return true;
    }
}

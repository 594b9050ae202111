package app.details;

import android.database.Cursor;
import android.view.View;

import com.selbero.azimov.model.Event;

import sections.SectionHost;
import types.FieldType;

/**
 * A section with fields that the user fills in: shown as the style options ask ("style": "title"
 * makes it the page's title), with a mark while it is required and empty.
 */
public abstract class FormSection extends DetailsSection {

    /** The mark of a required section; null where the layout has none. */
    protected View requiredIndicator;

    protected FormSection(Cursor cursor, SectionHost host, Event model) {
        super(cursor, host, model);
    }

    /** The section's fields, with the text colour given. */
    protected abstract View createEditView(FieldType fieldType, View rootView, int textColorValue);

    public FieldType getStyle() {
        return "title".equals(styleOptions.optString("style")) ? FieldType.TITLE : FieldType.FIELD;
    }

    @Override
    public boolean isRequired() {
        return styleOptions.optBoolean("required", false);
    }

    /** Shows the required mark while the section is required and not yet filled in. */
    protected void setRequiredState(boolean missing) {
        if (requiredIndicator != null) {
            requiredIndicator.setVisibility(isRequired() && missing ? View.VISIBLE : View.GONE);
        }
    }

    /** The style option of the key as a number (a colour); 0, the layout's own, for none. */
    protected int getIntOr(String key) {
        return key == null ? 0 : styleOptions.optInt(key, 0);
    }
}

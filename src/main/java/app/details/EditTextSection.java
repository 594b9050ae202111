/*
 * Edits an attendee's first and last name. createContentView inflates two text fields prefilled
 * from the model, and getValues later reads them back as first_name and last_name entries. Because
 * getValues reads the fields that createEditView assigns, it only works after the view has been
 * built.
 */
package app.details;

import android.database.Cursor;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.selbero.azimov.model.AttendeeModel;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.ThemeModel;

import java.util.HashMap;
import java.util.Map;

import resourceids.LayoutIds;
import app.resources.ColorAndViewIds;
import app.resources.ResourceIds;

import sections.SectionHost;

import types.FieldType;

public class EditTextSection extends FormSection implements FormValuesProvider {

    private EditText firstNameField;
    private EditText lastNameField;

    public EditTextSection(
            final Cursor cursor,
            final SectionHost sectionHost,
            final Event model
    ) {
        super(cursor, sectionHost, model);
    }

    @Override
    public Map<? extends String, ? extends String> getValues() {
        // Blank fields are left out, so typing "Ada" and clearing the last name yields only
        // first_name=Ada.
        final Map<String, String> values = new HashMap<>();

        final String firstName = firstNameField.getText().toString();
        final String lastName = lastNameField.getText().toString();

        if (!TextUtils.isEmpty(firstName)) {
            values.put("first_name", firstName);
        }

        if (!TextUtils.isEmpty(lastName)) {
            values.put("last_name", lastName);
        }
        return values;
    }

    @Override
    protected View createEditView(FieldType fieldType, final View rootView, int textColorValue) {
        // The model is cast to AttendeeModel to prefill both fields, and the first field requests
        // focus.
        final View containerView = View.inflate(rootView.getContext(), LayoutIds.name_edit_section, null);

        firstNameField = containerView.findViewById(ResourceIds.first_name);
        firstNameField.setText(getFirstName());
        firstNameField.requestFocus();
        firstNameField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        firstNameField.setRawInputType(InputType.TYPE_CLASS_TEXT);

        lastNameField = containerView.findViewById(ResourceIds.last_name);
        lastNameField.setText(getLastName());
        lastNameField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        lastNameField.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // The theme colour overrides the layout's text colour only when the lookup finds one.
        Integer textColor = ThemeModel.ColorLookup.of(getContext()).key(ColorAndViewIds.edit_text_color).resolve();

        if (textColor != null) {
            firstNameField.setTextColor(textColor);
            lastNameField.setTextColor(textColor);
        }

        // TITLE style hides the content container and clears requiredIndicator; every other style
        // uses the layout's indicator view.
        if (getStyle() == FieldType.TITLE) {
            requiredIndicator = null;
            final View contentContainer = containerView.findViewById(ResourceIds.content_container);
            contentContainer.setVisibility(View.GONE);
        } else {
            requiredIndicator = containerView.findViewById(ResourceIds.required_indicator);
        }

        // Starts in the non-required state, after the indicator has been chosen.
        setRequiredState(false);

        return containerView;
    }

    protected String getFirstName() {
        return ((AttendeeModel) model).getFirstName();
    }

    public String getLastName() {
        return ((AttendeeModel) model).getLastName();
    }

    @Override
    protected View createContentView(ViewGroup container) {
        return createEditView(null, container, getIntOr(null));
    }

    /**
     * Returning false makes the base createView skip LabelUtils.addLabels for this section.
     */
    @Override
    protected boolean shouldUpdateVisibility() {
        return false;
    }
}

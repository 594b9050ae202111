/*
 * Supplies a section's form values as name-to-value pairs.
 */
package app.details;

import java.util.Map;

public interface FormValuesProvider {
    Map<? extends String, ? extends String> getValues();
}

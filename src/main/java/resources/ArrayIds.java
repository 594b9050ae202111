package resources;

import com.selbero.azimov.R;

/**
 * The app's array resources, under the names that the code reads.
 */
public final class ArrayIds {
    public static final int option_labels_array = R.array.reminder_option_labels;
    public static final int option_values_array = R.array.reminder_option_values;
}

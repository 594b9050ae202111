package hp;

import com.selbero.azimov.model.SharedPrefs;

/**
 * What the app keeps of its reminders: whether each one, by its request code, has been shown.
 */
public final class ReminderStore {

    private static final String KEY_SHOWN = "reminder_shown_";

    private ReminderStore() {
    }

    public static void setShown(int requestCode, boolean shown) {
        SharedPrefs.getInstance().putBoolean(KEY_SHOWN + requestCode, shown);
    }
}

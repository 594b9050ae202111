package components;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

/**
 * The texts of the multi-event list: its empty state and its errors.
 */
public class EventConfig {

    public String getEmptyTitle() {
        return Controller.getAppContext().getString(R.string.events_empty_title);
    }

    public String getEmptyMessage() {
        return Controller.getAppContext().getString(R.string.events_empty_message);
    }

    public String getLoadErrorMessage() {
        return Controller.getAppContext().getString(R.string.events_load_error);
    }

    public String getNetworkErrorMessage() {
        return Controller.getAppContext().getString(R.string.events_network_error);
    }

    /** The label of the network error's action, a string resource. */
    public int getNetworkErrorAction() {
        return R.string.events_network_settings;
    }
}

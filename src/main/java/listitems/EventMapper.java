/*
 * Turns event records into list rows and filters into group headers, taking strings and date
 * formats from the app context.
 */
package listitems;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.selbero.azimov.Controller;

import entities.EventRecord;
import state.EventFilter;

/**
 * The rows of the event list: an event's name with its dates and place, a group's header.
 */
public class EventMapper {

    public ListItem toListItem(EventRecord event) {
        String when = DateUtils.formatDateRange(Controller.getAppContext(), event.getStart().getTime(),
                event.getEnd().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        // A null or empty location leaves the date range alone as the subtitle; otherwise " · "
        // and the place follow it.
        String subtitle = TextUtils.isEmpty(event.getLocation()) ? when : when + " · " + event.getLocation();
        return new ListItem(ListItem.TYPE_EVENT, event.getName(), subtitle, event.getId());
    }

    public ListItem toHeaderItem(EventFilter filter) {
        // Header rows carry no subtitle and no event id.
        return new ListItem(ListItem.TYPE_HEADER, Controller.getAppContext().getString(filter.getTitle()), null, null);
    }
}

package util;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.VenueModel;

/**
 * Finds the venue of an item.
 */
public final class VenueLookup {

    private VenueLookup() {
    }

    /** The venue that the item is or takes place in, when the content has it; else null. */
    public static VenueModel findVenue(Event model) {
        VenueModel venue = ModelUtils.asVenue(model);
        return venue != null && venue.exists() ? venue : null;
    }
}

package beaconevents;

import com.selbero.azimov.model.VenueModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A line of the beacon log: a transition and the venue of its beacon, if the content has one.
 */
public class VisitEntry {

    private final BeaconTriggerEvent event;
    private final VenueModel venue;

    public VisitEntry(BeaconTriggerEvent event, VenueModel venue) {
        this.event = event;
        this.venue = venue;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(event.getTime())) + " "
                + event.getTransition() + " major " + event.getMajor()
                + (event.getMinor() == null ? "" : " minor " + event.getMinor())
                + (venue == null ? "" : " (" + venue.name() + ")")
                + (event.getClipLength() == 0 ? "" : " clip " + event.getClipLength())
                + (event.getUaTag() == null ? "" : " tag " + event.getUaTag());
    }
}

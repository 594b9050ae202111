package busevents;

import beaconevents.VisitEntry;

/**
 * Posted on the app's bus for each beacon transition, with its log line.
 */
public class OttoVisit {

    private final VisitEntry entry;

    public OttoVisit(VisitEntry entry) {
        this.entry = entry;
    }

    public VisitEntry getEntry() {
        return entry;
    }
}

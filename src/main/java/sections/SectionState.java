package sections;

/**
 * The state of a section of a detail page.
 */
public final class SectionState {

    private SectionState() {
    }

    /** Whether a section shows: VISIBLE, HIDDEN, or NOT_ATTACHED when the item has nothing for it. */
    public enum Visibility {
        VISIBLE, HIDDEN, NOT_ATTACHED
    }
}

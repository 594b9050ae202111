package app.game;

/**
 * A section of the game came from the platform.
 */
public class SectionUpdatedEvent {

    private final GameSection section;

    public SectionUpdatedEvent(GameSection section) {
        this.section = section;
    }

    public GameSection getSection() {
        return section;
    }
}

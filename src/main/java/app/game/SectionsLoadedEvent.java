package app.game;

import java.util.ArrayList;

/**
 * All the sections of the game came from the platform.
 */
public class SectionsLoadedEvent {

    private final ArrayList<GameSection> sections;

    public SectionsLoadedEvent(ArrayList<GameSection> sections) {
        this.sections = sections;
    }

    public ArrayList<GameSection> getTabs() {
        return sections;
    }
}

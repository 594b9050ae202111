package app.game;

import org.json.JSONObject;

/**
 * Makes the game's sections from the platform's, by their type.
 */
public final class GameSectionFactory {

    private GameSectionFactory() {
    }

    /** The section of the type "actions" or "attendees"; null for another type. */
    public static GameSection create(JSONObject sectionJson) {
        switch (sectionJson.optString("type")) {
            case "actions":
                return new GameTabActions(sectionJson);
            case "attendees":
                return new AttendeesTab(sectionJson);
            default:
                return null;
        }
    }
}

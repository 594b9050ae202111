package app.game;

import com.selbero.azimov.model.Event;

/**
 * A code scanned for the game: it counts as the game's code action, kept as its hash.
 */
public class ScanCodeHandler {

    public void handleCode(String code) {
        GameApi.getInstance().sendHashedAction(AnalyticsEvent.CODE, Event.fromKey("event", 0), code);
    }
}

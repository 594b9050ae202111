/*
 * Builds the default favorite action for an event and replaces it with a VotingFavoriteAction when
 * the event id matches the configured one.
 */
package favorites;

import contracts.FavoriteAction;

import com.selbero.azimov.model.Event;

import factory.FavoriteFactory;

public class VotingFavoriteFactory extends FavoriteFactory {
    /**
     * The configuration object.
     */
    private final GameConfig config = new GameConfig();

    ///////////////////////////////////////
    // FAVORITE FACTORY
    //

    @Override
    public FavoriteAction create(Event model) {
        FavoriteAction action = super.create(model);
        String eventId = config.getEventId();
        String eventName = config.getEventName();

        // The match ignores case, e.g. "ABC" equals "abc"; a null model event id just fails the
        // match.
        if (eventId.equalsIgnoreCase(model.getEventId())) {
            action = new VotingFavoriteAction(model, eventId, eventName);
        }

        return action;
    }
}

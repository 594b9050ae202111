package factory;

import com.selbero.azimov.model.Event;

import app.config.AppConfig;
import app.favorites.EventFavoriteAction;
import app.favorites.RankedFavoriteAction;
import app.favorites.SessionFavoriteAction;
import contracts.FavoriteAction;

/**
 * Makes the favorite action of an item as the configuration asks: ranked favorites, registrations
 * with the platform, or plain favorites.
 */
public class FavoriteFactory {

    public FavoriteAction create(Event model) {
        if (AppConfig.isRankedFavorites()) {
            return new RankedFavoriteAction(model);
        }
        if (AppConfig.isSessionRegistration()) {
            return new EventFavoriteAction(model);
        }
        return new SessionFavoriteAction(model);
    }
}

package app.events;

import com.selbero.azimov.model.PageContent;

import app.favorites.Nav;

/**
 * A page of the event's own content was viewed.
 */
public class PageContentEvent extends TrackingEvent {

    public final PageContent content;

    public PageContentEvent(Nav nav, PageContent content) {
        super(nav);
        this.content = content;
    }
}

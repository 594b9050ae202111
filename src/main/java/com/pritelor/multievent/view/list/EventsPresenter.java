package com.pritelor.multievent.view.list;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import components.EventComponent;
import entities.EventRecord;
import entities.LoadResult;
import io.reactivex.Flowable;
import io.reactivex.Single;
import listing.Callback;
import listitems.ListItem;
import listitems.SectionIndex;
import state.EventFilter;
import state.EventItem;

/**
 * The events of the platform: a "list" groups them under headers (happening now, upcoming, past)
 * with a fast scroller over the groups; another type shows them alone, by their start.
 */
public class EventsPresenter extends EventListPresenter {

    public EventsPresenter(EventComponent model, String type) {
        super(model, type);
    }

    @Override
    protected Single<LoadResult> createSource() {
        return model.getEventRepository().refresh();
    }

    @Override
    public void applyPaging(EventItem paging) {
        Flowable<EventRecord> events = model.getEventRepository().getEvents();
        if (!"list".equals(type)) {
            loadEvents(events.skip(paging.getOffset()));
            return;
        }
        Date now = new Date();
        loadFilteredEvents(events
                .sorted(Comparator.comparing((EventRecord event) -> EventFilter.of(event, now))
                        .thenComparing(EventRecord::getStart))
                .skip(paging.getOffset())
                .groupBy(event -> EventFilter.of(event, now)));
    }

    @Override
    public Callback<List<ListItem>> createCallback() {
        return "list".equals(type) ? new SectionIndex() : null;
    }
}

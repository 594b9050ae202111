/*
 * Holds one config, mapper, repository and presenter factory for the multi-event list, each
 * created with the component and returned by its getter, so presenters made here share them.
 */
package components;

import android.os.Bundle;

import com.pritelor.multievent.view.list.EventListPresenter;
import com.pritelor.multievent.view.list.EventsPresenter;

import listitems.EventMapper;

/**
 * The multi-event list's parts: its texts, rows, events and presenters.
 */
public class EventComponent {

    /** The argument that picks the list's type: "list" (the default) or a grid. */
    public static final String ARG_TYPE = "type";

    private final EventConfig config = new EventConfig();
    private final EventMapper mapper = new EventMapper();
    private final EventRepository eventRepository = new EventRepository();
    private final PresenterFactory presenterFactory = new PresenterFactory();

    public EventConfig getConfig() {
        return config;
    }

    public EventMapper getMapper() {
        return mapper;
    }

    public EventRepository getEventRepository() {
        return eventRepository;
    }

    public PresenterFactory getPresenterFactory() {
        return presenterFactory;
    }

    public class PresenterFactory {

        public EventListPresenter create(Bundle arguments) {
            // Missing arguments or a missing type both give "list".
            String type = arguments == null ? null : arguments.getString(ARG_TYPE);
            // EventComponent.this hands the presenter this component, through which it reaches the
            // same shared parts.
            return new EventsPresenter(EventComponent.this, type == null ? "list" : type);
        }
    }
}

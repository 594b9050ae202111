package com.pritelor.multievent.view.list;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import dialog.EventDialog;

import java.util.ArrayList;
import java.util.List;

import components.EventComponent;

import entities.EventRecord;

import state.EventFilter;

import listitems.EventMapper;
import listitems.ItemClick;
import listitems.ListItem;
import listitems.ListPresenter;

import eventlist.ListView;

import listing.Callback;

import mvp.BasePresenter;

import util.Logger;
import util.AppUtils;

/**
 * Presenter for event list
 */
public abstract class MEGEventListPresenter extends BasePresenter<ListView> implements ListPresenter {
    protected final String type;
    protected final EventMapper mapper;
    protected final EventComponent model;
    protected final dq.a_2 disposables = new dq.a_2();

    /**
     * The default null hides the fast scroller and leaves nothing to mirror the items to.
     */
    public Callback<List<ListItem>> createCallback() {
        return null;
    }

    protected MEGEventListPresenter(EventComponent model, String type) {
        this.model = model;
        this.type = type;
        this.mapper = model.getMapper();
    }

    @Override
    public void onItemClicked(ItemClick clicked) {
        ListView view = getView();
        // Clicks with no attached view are ignored instead of loading the event.
        if (view == null) {
            // no-op
            return;
        }

        disposables.a(
                model.getEventRepository()
                        .getEvent(clicked.getEventId())
                        .D0(cr.a_2.c())
                        .h0(cq.a_2.a())
                        .y0(this::showEventDialog, this::onLoadError)
        );
    }

    private void showEventDialog(EventRecord entity) {
        ListView view = getView();
        if (view == null) {
            return;
        }

        Activity activity = view.getActivity();
        // The dialog needs a FragmentActivity; any other activity shows nothing.
        if (activity instanceof FragmentActivity) {
            (new EventDialog((FragmentActivity) activity))
                    .show(entity);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        disposables.d();
    }

    public int getSpanCount() {
        // "list" gives 1 on any device. Any other type gives 2 on tablets and 1 on phones.
        return "list".equals(type)
                || !AppUtils.isTablet() ?
                1 : 2;
    }

    public String getType() {
        return type;
    }

    protected void loadEvents(zp.h_2<EventRecord> source) {
        final ListView view = getView();
        if (view != null) {

            // reset callback and clear items
            view.setCallback(createCallback());
            // Must come before showLoadingDelayed. showEvents runs showContent, which cancels the
            // pending runnable, so reversing the order would cancel the new loading state.
            view.showEvents(new ArrayList<>());

            // show loading delayed
            view.showLoadingDelayed();

            // start loading; results arrive in onEventsLoaded, onLoadError or handleEmpty
            disposables.a(
                    source
                            .e0(mapper::toListItem)
                            .e(10)
                            .x0(new ArrayList<>())
                            .D0(cr.a_2.c())
                            .h0(cq.a_2.a())
                            .z0(this::onEventsLoaded,
                                    this::onLoadError,
                                    this::handleEmpty)
            );
        }
    }

    protected void loadFilteredEvents(zp.h_2<fq.b_2<EventFilter, EventRecord>> source) {
        ListView view = getView();
        if (view != null) {
            // reset callback and clear items
            view.setCallback(createCallback());
            view.showEvents(new ArrayList<>());

            // show loading delayed
            view.showLoadingDelayed();

            // start loading; results arrive in onEventsLoaded, onLoadError or handleEmpty
            disposables.a(
                    source
                            .t(this::buildEvents)
                            .e(10)
                            .x0(new ArrayList<>())
                            .D0(cr.a_2.c())
                            .h0(cq.a_2.a())
                            .z0(this::onEventsLoaded,
                                    this::onLoadError,
                                    this::handleEmpty));
        }
    }

    private ct.a_2 buildEvents(fq.b_2<EventFilter, EventRecord> input) throws Exception {
        // map the group's records to list items
        zp.h_2<ListItem> observable =
                input.e0(mapper::toListItem);

        // prepend a header item for the group key
        EventFilter filter = input.J0();
        // Groups whose filter key is null get no header item.
        if (filter != null) {
            observable =
                    zp.h_2.c0(mapper.toHeaderItem(filter))
                            .v(observable);
        }

        return observable;
    }

    public void handleEmpty() {
        ListView view = getView();
        if (view != null) {
            view.showEmptyIfNoItems();
        }
    }

    public void onEventsLoaded(List<ListItem> events) {
        ListView view = getView();
        if (view != null) {
            // An empty result replaces the list. A non-empty one is appended to the list that
            // loadEvents cleared.
            if (events.isEmpty()) {
                view.showEvents(events);
            } else {
                view.appendEvents(events);
            }
        }
    }

    public void onLoadError(Throwable throwable) {
        ListView view = (ListView) getView();
        if (view != null) {
            view.showError(throwable);
        }

        // Logged even when no view is attached.
        Logger.log("MEGEventListPresenter", throwable.getMessage());

        // handle empty
        handleEmpty();
    }
}

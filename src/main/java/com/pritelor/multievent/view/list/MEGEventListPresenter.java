/*
 * Shared presenter logic for event lists: it maps event records to list items, streams them to the
 * attached ListView in batches, and opens a dialog for a clicked event. loadEvents and
 * loadFilteredEvents both reset the view and schedule the delayed loading state. They then
 * subscribe on the io scheduler and deliver on the main thread to onEventsLoaded, onLoadError and
 * handleEmpty. All subscriptions go into one CompositeDisposable that detachView clears, and each
 * callback re-reads getView and does nothing when detached.
 */
package com.pritelor.multievent.view.list;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import dialog.EventDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.flowables.GroupedFlowable;
import io.reactivex.schedulers.Schedulers;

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

import presenter.BasePresenter;

import org.reactivestreams.Publisher;

import util.Logger;
import util.AppUtils;

/**
 * Presenter for event list
 */
public abstract class MEGEventListPresenter extends BasePresenter<ListView> implements ListPresenter {
    protected final String type;
    protected final EventMapper mapper;
    protected final EventComponent model;
    /**
     * Shared with subclasses; clearing it on detach disposes pending loads and lookups so no
     * result reaches a detached view.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    public Callback<List<ListItem>> createCallback() {
        // Returns null here, so the view hides its fast scroller unless a subclass overrides this.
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
        if (view == null) {
            // no-op
            return;
        }

        disposables.add(
                model.getEventRepository()
                        .getEvent(clicked.getEventId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showEventDialog, this::onLoadError)
        );
    }

    private void showEventDialog(EventRecord entity) {
        ListView view = getView();
        // Checked again because the view may detach between the click and the record arriving.
        if (view == null) {
            return;
        }

        Activity activity = view.getActivity();
        // The dialog needs a FragmentActivity; for any other activity the click shows nothing.
        if (activity instanceof FragmentActivity) {
            (new EventDialog((FragmentActivity) activity))
                    .show(entity);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        disposables.clear();
    }

    public int getSpanCount() {
        // One column for the "list" type or on non-tablets, otherwise two; for example, any other
        // type on a tablet gives 2.
        return "list".equals(type)
                || !AppUtils.isTablet() ?
                1 : 2;
    }

    public String getType() {
        return type;
    }

    protected void loadEvents(Flowable<EventRecord> source) {
        final ListView view = getView();
        // Records are mapped one by one and grouped into lists of up to 10, with an empty list put
        // first by startWith; 23 records reach onEventsLoaded as [], 10, 10 and 3 items, the first
        // resetting the list and the rest appending.
        if (view != null) {

            // reset callback and clear items
            view.setCallback(createCallback());
            view.showEvents(new ArrayList<>());

            // show loading delayed
            view.showLoadingDelayed();

            // start loading; results arrive in onEventsLoaded, onLoadError or handleEmpty
            disposables.add(
                    source
                            .map(mapper::toListItem)
                            .buffer(10)
                            .startWith(new ArrayList<ListItem>())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onEventsLoaded,
                                    this::onLoadError,
                                    this::handleEmpty)
            );
        }
    }

    protected void loadFilteredEvents(Flowable<GroupedFlowable<EventFilter, EventRecord>> source) {
        ListView view = getView();
        // concatMap subscribes to each group only after the previous one completes, so groups keep
        // their order and a group's items stay together, though a batch of 10 can span two groups.
        if (view != null) {
            // reset callback and clear items
            view.setCallback(createCallback());
            view.showEvents(new ArrayList<>());

            // show loading delayed
            view.showLoadingDelayed();

            // start loading; results arrive in onEventsLoaded, onLoadError or handleEmpty
            disposables.add(
                    source
                            .concatMap(this::buildEvents)
                            .buffer(10)
                            .startWith(new ArrayList<ListItem>())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onEventsLoaded,
                                    this::onLoadError,
                                    this::handleEmpty));
        }
    }

    private Publisher<ListItem> buildEvents(GroupedFlowable<EventFilter, EventRecord> input) throws Exception {
        // map the group's records to list items
        Flowable<ListItem> observable =
                input.map(mapper::toListItem);

        // prepend a header item for the group key
        EventFilter filter = input.getKey();
        // A null key yields the group's items with no header; for example, keys A with two records
        // and null with one give header A, a1, a2, n1.
        if (filter != null) {
            observable =
                    Flowable.just(mapper.toHeaderItem(filter))
                            .concatWith(observable);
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
            // An empty batch, such as the leading one from startWith, goes through showEvents and
            // replaces the shown items; any other batch is appended.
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

        // Logged whether or not a view is attached, and handleEmpty then shows the empty state if
        // the list has no items.
        Logger.log("MEGEventListPresenter", throwable.getMessage());

        // handle empty
        handleEmpty();
    }
}

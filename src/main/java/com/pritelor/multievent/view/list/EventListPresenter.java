/*
 * Base presenter for an event list whose data comes from a subclass-supplied Single<LoadResult>.
 * refresh subscribes to createSource on the io scheduler and handles the result on the main
 * thread. A failure is routed to the inherited onLoadError, and in every case applyPaging is then
 * called with the stored paging so the subclass redraws the list.
 */
package com.pritelor.multievent.view.list;

import com.selbero.azimov.view.emptyview.EmptyView;

import components.EventComponent;
import components.EventConfig;

import entities.LoadResult;

import state.EventItem;

import app.resources.AppDrawables;

import listitems.LoadException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Event list presenter
 */

public abstract class EventListPresenter extends MEGEventListPresenter {
    /**
     * Starts at EventItem(0), and nothing in this class reassigns it, so every applyPaging call
     * here and in the fragment passes this same instance.
     */
    private EventItem paging = new EventItem(0);

    protected EventListPresenter(EventComponent model, String type) {
        super(model, type);
    }

    public void configureEmptyView(EmptyView emptyView) {
        EventConfig config = model.getConfig();
        EmptyView.EmptyViewBuilder.with(emptyView)
                .setImage(AppDrawables.empty_list_image)
                .setTitle(config.getEmptyTitle())
                .setMessage(config.getEmptyMessage())
                .apply();
    }

    protected abstract Single<LoadResult> createSource();

    public void refresh() {
        disposables.add(
                createSource()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handleResult, this::onLoadError));
    }

    private void handleResult(LoadResult result) throws Exception {
        // handle result
        if (result instanceof LoadResult.Failure) {
            Throwable throwable = ((LoadResult.Failure) result).getError();

            // A Failure that carries no error is still reported, using the configured load error
            // message.
            if (throwable == null) {
                throwable = new LoadException(model.getConfig().getLoadErrorMessage());
            }

            onLoadError(throwable);
        }

        // reapply the current paging
        applyPaging(paging);
    }

    public abstract void applyPaging(EventItem paging);

    public EventItem getPaging() {
        return paging;
    }
}

/*
 * Declares what the presenter asks of the event list's screen: replacing or appending rows, and
 * switching among loading, content, error and empty states.
 */
package eventlist;

import android.app.Activity;

import java.util.List;

import listing.Callback;
import listitems.ListItem;
import view.MvpView;

/**
 * The event list's screen, as its presenter drives it.
 */
public interface ListView extends MvpView {

    Activity getActivity();

    void setCallback(Callback<List<ListItem>> callback);

    void showEvents(List<ListItem> items);

    /**
     * Adds rows after those already shown, unlike showEvents, which replaces them.
     */
    void appendEvents(List<ListItem> items);

    void showLoadingDelayed();

    void showContent();

    void showError(Throwable throwable);

    void showEmptyIfNoItems();
}

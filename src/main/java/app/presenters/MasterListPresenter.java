package app.presenters;

import com.selbero.azimov.model.EventItem;
import com.selbero.azimov.services.MessageService;

import java.util.ArrayList;
import java.util.List;

import app.listeners.DataLoadListener;
import util.AppUtils;

/**
 * The posts of the social network for the stream list: those of the hashtags it is set to (all
 * for none), reloaded from the platform; the listener hears on the main thread when they arrive.
 */
public class MasterListPresenter {

    private final DataLoadListener listener;
    private final List<EventItem> items = new ArrayList<>();
    private String hashtags;

    public MasterListPresenter(DataLoadListener listener) {
        this.listener = listener;
    }

    public void init(String hashtags) {
        this.hashtags = hashtags;
    }

    /** Fetches the posts from the platform. */
    public void reload() {
        MessageService.getInstance().fetchMessages(messages -> AppUtils.runOnUiThread(() -> {
            items.clear();
            items.addAll(messages);
            listener.onDataLoaded();
        }), hashtags, null);
    }

    /** Hands the posts that it has to the listener again. */
    public void refresh() {
        listener.onDataLoaded();
    }

    public List<EventItem> getItems() {
        return new ArrayList<>(items);
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }
}

/*
 * Requests the events_list endpoint, turns each entry of its events array into an EventRecord,
 * sorts them by start and keeps the list in memory. getEvents serves that list or fetches it
 * first, and getEvent narrows the stream to one id.
 */
package components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.api.ApiEndpoint;
import app.services.EbApiRequest;
import app.util.EventBus;
import entities.EventRecord;
import entities.LoadResult;
import io.reactivex.Flowable;
import io.reactivex.Single;
import state.PublicEventsState;

/**
 * The events of a multi-event app: fetched from the platform's list and kept, by their start.
 */
public class EventRepository {

    /**
     * Replaced whole after each successful fetch and not changed in place afterwards; volatile
     * lets other threads see the new list.
     */
    private volatile List<EventRecord> events;

    /** Fetches the events anew; the platform also tells whether it shows public events. */
    public Single<LoadResult> refresh() {
        // A failed request reaches store as null JSON and so becomes a Failure without a cause.
        return Single.create(emitter -> EbApiRequest.create(ApiEndpoint.events_list)
                .setGet()
                .setObjectCallback((success, request, json) -> emitter.onSuccess(store(success ? json : null)))
                .enqueue());
    }

    LoadResult store(JSONObject json) {
        JSONArray list = json == null ? null : json.optJSONArray("events");
        if (list == null) {
            return new LoadResult.Failure(null);
        }
        List<EventRecord> fetched = new ArrayList<>();
        try {
            for (int i = 0; i < list.length(); i++) {
                fetched.add(EventRecord.fromJson(list.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // A malformed entry fails the load with its JSONException and leaves the kept list as
            // it was.
            return new LoadResult.Failure(e);
        }
        fetched.sort(Comparator.comparing(EventRecord::getStart));
        events = fetched;
        // Posted only after a successful parse; a missing public_events key reads as false.
        EventBus.postSticky(new PublicEventsState(json.optBoolean("public_events")));
        return new LoadResult.Success();
    }

    /** The kept events; fetched first when there are none yet. */
    public Flowable<EventRecord> getEvents() {
        List<EventRecord> kept = events;
        if (kept != null) {
            return Flowable.fromIterable(kept);
        }
        // A Failure without a cause becomes an IOException, so subscribers always get an error.
        return refresh().flatMapPublisher(result -> result instanceof LoadResult.Failure
                ? Flowable.error(((LoadResult.Failure) result).getError() != null ? ((LoadResult.Failure) result).getError()
                        : new IOException("the platform listed no events"))
                : Flowable.fromIterable(events));
    }

    public Flowable<EventRecord> getEvent(String id) {
        // Ends after the first match; an unknown id gives an empty stream.
        return getEvents().filter(event -> event.getId().equals(id)).take(1);
    }
}

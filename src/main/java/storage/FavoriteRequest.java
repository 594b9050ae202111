/*
 * Runs a favorite change as a task for TaskScheduler. It stores the code on the model, asks the
 * sync service to sync, and blocks its thread until the sync reports back or 30 seconds pass. For
 * a session, RequestRegistry marks the request pending before the sync and then registered,
 * unregistered or none from the result. Only a sync that reported true posts a FavoriteEvent, and
 * the return value tells TaskScheduler whether to try again.
 */
package storage;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.services.RequestType;
import com.selbero.azimov.services.SyncService;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.favorites.FavoriteEvent;
import app.util.EventBus;
import registry.RequestRegistry;
import state.FavoriteStatus;
import tasks.TaskScheduler;

/**
 * A favorite change that the platform is to take at once: a registration for a session (code 1)
 * or its end (0). The session's request is pending until the platform took it; then the change is
 * posted on the bus.
 */
public class FavoriteRequest<T extends Event> implements TaskScheduler.Task {

    private static final long TIMEOUT_SECONDS = 30;

    private final Date requested;
    private final T model;
    private final int code;

    public FavoriteRequest(Date requested, T model, int code) {
        this.requested = requested;
        this.model = model;
        this.code = code;
    }

    @Override
    public boolean run() {
        EventTimeFilter session = model instanceof EventTimeFilter ? (EventTimeFilter) model : null;
        if (session != null) {
            RequestRegistry.getInstance().setRequestType(session, RequestType.PENDING);
        }
        model.storeFavoriteCode(code);
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean taken = new AtomicBoolean();
        SyncService.getInstance().sync(result -> {
            taken.set(Boolean.TRUE.equals(result));
            done.countDown();
        });
        try {
            // A timeout or an interrupt leaves taken false unless the callback already ran, so the
            // change counts as failed; the interrupt flag is set again for the caller.
            done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (session != null) {
            RequestRegistry.getInstance().setRequestType(session, !taken.get() ? RequestType.NONE
                    : code > 0 ? RequestType.REGISTERED : RequestType.UNREGISTERED);
        }
        if (taken.get()) {
            EventBus.post(new FavoriteEvent(code > 0 ? FavoriteStatus.FAVORITED : FavoriteStatus.UNFAVORITED, model, null));
        }
        return taken.get();
    }
}

package app.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.Logger;

/**
 * The app's event bus: handlers carry otto's Subscribe and are called on the main thread,
 * whichever thread posts.
 */
public class EventBus {

    private static final Bus BUS = new Bus();
    /** The last sticky event of each class, for subscribers that register later. */
    private static final Map<Class<?>, Object> STICKY = new ConcurrentHashMap<>();

    /** Registers the subscriber, and hands it the sticky events it subscribes to. */
    public static void register(Object subscriber) {
        BUS.register(subscriber);
        for (Object event : STICKY.values()) {
            deliver(subscriber, event);
        }
    }

    private static void deliver(Object subscriber, Object event) {
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(subscriber, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException("sticky event " + event + " to " + subscriber, e);
                }
            }
        }
    }

    /** Takes the subscriber off the bus; one that is off already stays so (screens unregister twice). */
    public static void unregister(Object subscriber) {
        try {
            BUS.unregister(subscriber);
        } catch (IllegalArgumentException notRegistered) {
            Logger.d("EventBus", "not registered: " + subscriber.getClass().getName());
        }
    }

    public static void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> BUS.post(event));
        }
    }

    /** Posts the event, and keeps it for subscribers that register later. */
    public static void postSticky(Object event) {
        STICKY.put(event.getClass(), event);
        post(event);
    }

    /** Forgets the sticky event once it has been carried out. */
    public static void removeSticky(Object event) {
        STICKY.remove(event.getClass(), event);
    }

    public static void publish(Object event) {
        post(event);
    }

    /**
     * Opens the screen of a navigation: the main activity subscribes to navigations. detail marks
     * one opened from the details of another screen.
     */
    public static void navigate(Object nav, boolean detail) {
        post(nav);
    }

    public static void openNav(Object nav) {
        post(nav);
    }

    /** Opens the screen of a content item: the main activity subscribes to content items too. */
    public static void openDetail(Object model) {
        post(model);
    }
}

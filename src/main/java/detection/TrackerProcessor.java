package detection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import vision.CodeDetector;

/**
 * Follows each detected item from frame to frame: a tracker made by the factory for each new
 * item, told of it again in each frame that still holds it, and of its loss when one no longer
 * does.
 */
public class TrackerProcessor<T> implements CodeDetector.Processor<T> {

    /** Follows one item. */
    public interface Tracker<T> {
        void onNewItem(T item);

        void onUpdate(T item);

        void onMissing();
    }

    /** Makes the tracker of a new item. */
    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    private final Factory<T> factory;
    private final Map<T, Tracker<T>> trackers = new HashMap<>();

    private TrackerProcessor(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public void receiveDetections(List<T> detections) {
        for (T item : new HashSet<>(trackers.keySet())) {
            if (!detections.contains(item)) {
                trackers.remove(item).onMissing();
            }
        }
        for (T item : detections) {
            Tracker<T> tracker = trackers.get(item);
            if (tracker == null) {
                tracker = factory.create(item);
                trackers.put(item, tracker);
                tracker.onNewItem(item);
            } else {
                tracker.onUpdate(item);
            }
        }
    }

    @Override
    public void release() {
        for (Tracker<T> tracker : trackers.values()) {
            tracker.onMissing();
        }
        trackers.clear();
    }

    public static class Builder<T> {

        private final Factory<T> factory;

        public Builder(Factory<T> factory) {
            this.factory = factory;
        }

        public TrackerProcessor<T> build() {
            return new TrackerProcessor<>(factory);
        }
    }
}

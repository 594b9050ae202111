package app.sponsorship

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.util.EventBus

/**
 * What the app's modules join: its event bus, and the observers of the app's start and stop.
 */
class EventAppComponent {

    val eventBus = Subscribers()
    val observers = Observers()

    class Subscribers {
        fun register(subscriber: Any) = EventBus.register(subscriber)
    }

    class Observers {
        fun register(observer: LifecycleObserver) = ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }
}

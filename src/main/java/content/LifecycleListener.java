package content;

import android.os.Bundle;

/**
 * Follows the lifecycle of the screen it is registered with. Each callback does nothing unless
 * overridden; the state callbacks lead to onSaveState and onRestore, the names the sections use.
 */
public interface LifecycleListener {

    /** The lifecycle callbacks that a screen hands on. */
    enum Event {
        create, start, resume, pause, save, restore, stop, destroy
    }

    default void onCreate(Bundle savedInstanceState) {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onSaveInstanceState(Bundle outState) {
        onSaveState(outState);
    }

    default void onSaveState(Bundle outState) {
    }

    default void onRestoreInstanceState(Bundle savedInstanceState) {
        onRestore(savedInstanceState);
    }

    default void onRestore(Bundle savedInstanceState) {
    }

    /** True when the listener handled the back press. */
    default boolean onBackPressed() {
        return false;
    }
}

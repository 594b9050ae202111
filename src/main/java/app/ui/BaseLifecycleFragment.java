/*
 * Base fragment that forwards its lifecycle callbacks to registered LifecycleListener objects,
 * held by weak reference. It can also register itself on the app EventBus between onStart and
 * onStop. A listener receives onCreate when it registers and later events through
 * dispatchLifecycle, and back presses are offered to listeners until one handles them. The class
 * also parses the route arguments into a cached Nav, and answers the ContentView title, context
 * and screen-mode queries.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;

import app.util.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.favorites.Nav;

import util.ScreenTracker;

import app.content.ContentView;
import content.LifecycleListener;
import content.LifecycleListener.Event;

import app.screen.ScreenMode;
import util.RouteArgs;

public abstract class BaseLifecycleFragment extends Fragment implements ContentView {

    /**
     * Weak references let listeners be garbage-collected without unregistering. The copy-on-write
     * list gives each iteration a snapshot, so a listener added during dispatch is not called in
     * that pass.
     */
    private List<WeakReference<LifecycleListener>> lifecycleListeners = new CopyOnWriteArrayList<>();
    private boolean eventBusEnabled;
    private Nav navigationLink = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldTrackScreen()) {
            ScreenTracker.track(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        // Destroy is dispatched before super and the list is then cleared, so no listener receives
        // events after destroy.
        dispatchLifecycle(null, Event.destroy);
        this.lifecycleListeners.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pause, stop, save and destroy reach listeners before the fragment's own super call;
        // start and resume reach them after it.
        dispatchLifecycle(null, Event.pause);
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // Asks live listeners in registration order and stops at the first that returns true.
        // Returns false when none handles it. Cleared references are skipped here but not removed.
        boolean handled = false;
        Iterator<WeakReference<LifecycleListener>> iterator = this.lifecycleListeners.iterator();

        while (iterator.hasNext()) {
            WeakReference<LifecycleListener> weakListener = iterator.next();
            LifecycleListener listener = weakListener.get();
            if (listener != null && listener.onBackPressed()) {
                handled = true;
                break;
            }
        }

        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchLifecycle(null, Event.resume);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        dispatchLifecycle(outState, Event.save);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Registration happens only if enableEventBus ran before onStart. onStop
        // unregisters under the same flag.
        if (this.eventBusEnabled) {
            EventBus.register(this);
        }

        super.onStart();
        dispatchLifecycle(null, Event.start);
    }

    @Override
    public void onStop() {
        if (this.eventBusEnabled) {
            EventBus.unregister(this);
        }

        dispatchLifecycle(null, Event.stop);
        super.onStop();
    }

    public void registerListenerWithBundle(LifecycleListener listener, Bundle bundle) {
        this.lifecycleListeners.add(new WeakReference<>(listener));
        // onCreate is invoked right away with the given bundle; this class itself never dispatches
        // Event.create.
        listener.onCreate(bundle);
    }

    @Override
    public Nav getNavigation() {
        // Parsed once from the arguments and cached. A null result is parsed again on the next
        // call.
        if (this.navigationLink == null) {
            this.navigationLink = RouteArgs.from(getArguments());
        }

        return this.navigationLink;
    }

    public Nav getNav() {
        return getNavigation();
    }

    protected ActionBar getSupportActionBar() {
        FragmentActivity activity = getActivity();
        // Returns null when the fragment is detached. The host must be an AppCompatActivity or the
        // cast throws.
        return activity == null ? null : ((AppCompatActivity) activity).getSupportActionBar();
    }

    @Override
    public CharSequence getTitle() {
        Nav nav = getNavigation();
        return nav != null ? nav.getTitle() : null;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        dispatchLifecycle(savedInstanceState, Event.restore);
        super.onViewStateRestored(savedInstanceState);
    }

    protected final boolean isSlave() {
        boolean slave = false;
        Bundle args = getArguments();
        if (args != null) {
            String side = args.getString("side");
            // True only when the "side" argument is exactly "slave".
            if (!TextUtils.isEmpty(side) && side.equals("slave")) {
                slave = true;
            }
        }

        return slave;
    }

    protected void dispatchLifecycle(Bundle bundle, Event event) {
        Iterator<WeakReference<LifecycleListener>> i = this.lifecycleListeners.iterator();
        // Cleared references are gathered during the walk and removed in one call after it,
        // leaving the iteration snapshot untouched.
        List<WeakReference<LifecycleListener>> clean = new ArrayList<>();

        while (i.hasNext()) {
            WeakReference<LifecycleListener> weakReference = i.next();
            LifecycleListener listener = weakReference.get();
            if (listener != null) {
                switch (event) {
                    case create:
                        listener.onCreate(bundle);
                        break;
                    case resume:
                        listener.onResume();
                        break;
                    case pause:
                        listener.onPause();
                        break;
                    case save:
                        listener.onSaveInstanceState(bundle);
                        break;
                    case destroy:
                        listener.onDestroy();
                        break;
                    case start:
                        listener.onStart();
                        break;
                    case restore:
                        listener.onRestoreInstanceState(bundle);
                        break;
                    case stop:
                        listener.onStop();
                        break;
                }
            } else {
                clean.add(weakReference);
            }
        }

        this.lifecycleListeners.removeAll(clean);
    }

    protected void enableEventBus() {
        this.eventBusEnabled = true;
    }

    public void registerListener(LifecycleListener listener) {
        this.registerListenerWithBundle(listener, null);
    }

    @Override
    public Context getContext() {
        // Returns Controller's application context instead of the host activity, and this applies
        // to every getContext call in subclasses too.
        return Controller.getAppContext();
    }

    @Override
    public void setScreenMode(ScreenMode screenMode) {
    }

    @Override
    public ScreenMode getScreenMode() {
        return ScreenMode.INDEPENDENT;
    }

    /**
     * Subclasses return false to skip ScreenTracker in onCreate.
     */
    protected boolean shouldTrackScreen() {
        return true;
    }

}

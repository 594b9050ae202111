package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.ImageUtils;

import app.favorites.Nav;

import app.resources.ColorIds;

import app.content.ContentView;
import app.screen.ScreenMode;
import app.util.EventBus;
import util.RouteArgs;

/**
 * Abstract fragment with navigation argument extraction
 */
public abstract class BaseNavigationFragment extends Fragment
        implements ContentView {

    /**
     * Read args and handle bus subscriptions
     *
     * @param savedInstanceState the state
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Args are read before any bus registration, so handlers never run before onReadArgs.
        onReadArgs(savedInstanceState);

        // isEventBusEnabledOnCreate must return the same value here and in onDestroyView to keep register and
        // unregister balanced.
        if (isEventBusEnabledOnCreate()) {
            EventBus.register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isEventBusEnabledOnCreate()) {
            EventBus.unregister(this);
        }
    }

    /**
     * Should provide event bus on create?
     *
     * @return whether event bus should be activated on create
     */
    public boolean isEventBusEnabledOnCreate() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();

        // This is paired with the registration in onResume. isEventBusEnabledOnResume must be stable for
        // the calls to stay balanced.
        if (isEventBusEnabledOnResume()) {
            EventBus.unregister(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isEventBusEnabledOnResume()) {
            EventBus.register(this);
        }
    }

    /**
     * Should provide event bus while active?
     *
     * @return whether event bus should be activated in {@linkplain #onResume()}
     * and de activated in {@linkplain #onPause()}
     */
    public boolean isEventBusEnabledOnResume() {
        return false;
    }

    /**
     * Read parameters method
     *
     * @param savedInstanceState the state
     */
    protected void onReadArgs(Bundle savedInstanceState) {
    }

    public Nav getNavigation() {
        // The navigation comes from the "navigation" Uri argument. This returns null when either
        // is missing.
        return RouteArgs.from(getArguments());
    }

    @Override
    public Nav getNav() {
        return getNavigation();
    }

    /**
     * The screen mode requested for the page
     *
     * @return the screen mode
     */
    @Override
    public ScreenMode getScreenMode() {
        return ScreenMode.INDEPENDENT;
    }

    @Override
    public boolean isStandalone() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (hasNavigationBar()) {
            // This applies only to subclasses whose hasNavigationBar returns true.
            ImageUtils.apply(
                    getView(),
                    ImageResources.Builder.with(getActivity()).resource(ColorIds.navigationBar).build(),
                    true
            );
        }
    }

    /**
     * Should we support or use navigation? If yes bindings will be
     * applied to the navigation bar.
     *
     * @return whether we have a nav bar.
     */
    protected boolean hasNavigationBar() {
        return false;
    }

    /**
     * Prefer the navigation title
     */
    @Override
    public CharSequence getTitle() {
        Nav nav = getNavigation();
        return nav != null ? nav.getTitle() : null;
    }

    /**
     * Get correct app context
     */
    @Override
    public Context getAppContext() {
        if (getActivity() != null) {
            return getActivity().getApplicationContext();
        } else {
            // When getActivity() returns null, the controller's application context is used instead.
            return Controller.getInstance().getApplicationContext();
        }
    }

    /**
     * Screen mode change, ignored
     */
    @Override
    public void setScreenMode(ScreenMode screenMode) {
    }

}

package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;

import com.selbero.azimov.Controller;

import app.favorites.Nav;
import app.lists.ItemList;

import app.content.ContentView;
import app.screen.ScreenMode;
import app.util.EventBus;
import util.ViewUtils;
import util.RouteArgs;

/**
 * Base list fragment with navigation argument extraction
 */
public abstract class BaseLoaderListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, ContentView {

    /**
     * Get the nav object
     */
    @Override
    public Nav getNav() {
        return getNavigation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: the list is styled, then args are restored, then content is set up.
        // setupContent can therefore rely on the restored state.
        super.onActivityCreated(savedInstanceState);

        // configure basics
        setupList();

        // recover args and handle the setup process
        onRestoreArgs(savedInstanceState);
        setupContent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super, so the list view already exists when onViewReady is called.
        onViewReady();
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
     * Invoked with the saved state before the content is set up
     */
    public void onRestoreArgs(Bundle savedInstanceState) {
    }

    /** Shows the rows in the list. */
    protected void setRows(ItemList rows) {
        setListAdapter(rows);
    }

    /**
     * Setup the list view controller
     */
    protected void setupList() {
        ViewUtils.styleList(getActivity(), getListView(), true);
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

    @Override
    public void setScreenMode(ScreenMode screenMode) {
        // ignored
    }

    // returns the navigation in question
    public Nav getNavigation() {
        // The navigation comes from the "navigation" Uri argument. This returns null when the
        // arguments or the Uri are absent.
        return RouteArgs.from(getArguments());
    }

    /**
     * Prefer the navigation title
     */
    @Override
    public CharSequence getTitle() {
        final Nav nav = getNavigation();
        if (nav == null) {
            // An empty title is returned rather than null when there is no navigation.
            return "";
        }
        return nav.getTitle();
    }

    /**
     * Whether the fragment registers with the event bus while active,
     * false by default
     */
    protected boolean needsEventBus(){
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // needsEventBus must give the same answer here and in onResume, otherwise register and
        // unregister calls are unbalanced.
        if (this.needsEventBus()) {
            EventBus.unregister(this);
        }
    }

    /**
     * Invoked once the view has been created. By default we do nothing
     */
    protected void onViewReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.needsEventBus()) {
            EventBus.register(this);
        }
    }

    @Override
    public void onDestroyView() {
        setListAdapter(null);
        super.onDestroyView();
    }

    /**
     * This is invoked after with extracted args. It will be called whether
     * the activity was restored to its original state or not
     */
    protected abstract void setupContent();

}

/*
 * Shows a list backed by one cursor loader, and swaps in a login prompt when the fragment's
 * arguments set force_login and the user is not logged in. Before showing the list or its empty
 * state, updateEmptyState and setContentVisible first run showEmptyViewIfNeeded. When those
 * conditions hold, that check hides the list and puts the empty view into its login state. The
 * prompt's action button carries a sync listener: once the sync completes, it shows the content
 * and restarts the loader, whose query each subclass supplies through createQuery. The empty-state
 * title and subtitle come from the arguments, falling back to navigation config.
 */
package app.ui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;

import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.resources.AppDrawables;
import app.resources.StringIds;

import app.util.EventBus;

import util.AppUtils;
import util.SearchLoader;

import app.config.NavigationConfig;

public abstract class EmptyViewListFragment extends MasterPaneListFragment {
    /**
     * Set once in onCreate, from the arguments or config defaults, and read back by getEmptyTitle
     * and getEmptySubtitle.
     */
    private String emptyTitle;
    private String emptySubtitle;
    /**
     * The runtime class hash gives each subclass its own loader id. onCreateLoader answers only that id.
     */
    private int loaderId() {
        return getClass().hashCode();
    }

    public String getEmptyMessageText() {
        // This text labels the action button that showEmptyView adds to the login prompt.
        return getString(StringIds.loginButton);
    }

    public Drawable getEmptyIconDrawable() {
        return getEmptyIcon();
    }

    public String getEmptyPrimaryText() {
        return NavigationConfig.getLoginRequiredTitle();
    }

    public String getEmptySecondaryText() {
        return NavigationConfig.getLoginRequiredSubtitle();
    }

    public boolean isForceLogin() {
        final Bundle args = getArguments();
        // A missing bundle or a missing key both read as false, so login is forced only when a
        // caller set the flag to true.
        return args != null && args.getBoolean("force_login");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // Each key falls back to its config value on its own, so a bundle carrying only a
            // title still gets the default subtitle.
            emptyTitle = args.getString("empty_view_title", NavigationConfig.getEmptyViewTitle());
            emptySubtitle = args.getString("empty_view_subtitle", NavigationConfig.getEmptyViewSubtitle());
        } else {
            emptyTitle = NavigationConfig.getEmptyViewTitle();
            emptySubtitle = NavigationConfig.getEmptyViewSubtitle();
        }
    }

    /**
     * Returns true only when it has taken over the screen: the user is logged out, login is
     * forced, and both the empty view and the list view exist. If either view is still null, it
     * returns false and callers go on with the base behaviour.
     */
    private boolean showEmptyViewIfNeeded() {
        if (!AppServices.getInstance().isLoggedIn() && isForceLogin()) {
            EmptyView emptyView = getEmptyView();
            View content = getListView();

            if (emptyView != null && content != null) {
                content.setVisibility(View.GONE);

                emptyView.setState(EmptyView.STATE_LOGIN);
                emptyView.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    /** The number of rows that the list shows: with none, the empty view shows in their place. */
    protected void setItemCount(int count) {
        // For example, a count of 0 passes false and a count of 12 passes true.
        updateEmptyState(count > 0);
    }

    @Override
    protected void updateEmptyState(boolean hasContent) {
        // While the login prompt is showing, the super call is skipped, so the base class cannot
        // reveal the list behind it.
        if (!showEmptyViewIfNeeded()) {
            super.updateEmptyState(hasContent);
        }
    }

    @Override
    public void setContentVisible(boolean visible) {
        if (!showEmptyViewIfNeeded()) {
            super.setContentVisible(visible);
        }
    }

    @Override
    protected void showEmptyView(View empty) {
        super.showEmptyView(empty);
        EmptyView emptyView = getEmptyView();
        // The base class shows the empty view first. Only when login is forced is the view then
        // rebuilt with the login texts, icon and action button.
        if (emptyView != null && isForceLogin()) {
            EmptyView.EmptyViewBuilder.of(emptyView)
                    .setSubtitleText(getEmptySecondaryText())
                    .setTitleText(getEmptyPrimaryText())
                    .setIcon(getEmptyIconDrawable())
                    .setActionButton(getActivity(), getEmptyMessageText(), createEmptyViewListener())
                    .build();
        }
    }

    /**
     * Each callback posts its view work to the UI thread through AppUtils.runOnUiThread.
     * onCompleted starts loading whether success is true or false, while cancel and failure both
     * hide the content.
     */
    public AppServices.SyncListener createEmptyViewListener() {
        return new AppServices.SyncListener() {

            private void startLoading() {
                // setContentVisible re-runs the login check first. If the user is still logged
                // out, the prompt stays, and only the loader restarts behind it.
                setContentVisible(true);
                startLoader();
            }

            private void hideLoading() {
                setContentVisible(false);
            }

            private void hideLoadingOnFailure() {
                setContentVisible(false);
            }

            @Override
            public void onCancelled() {
                AppUtils.runOnUiThread(() -> hideLoading());
            }

            @Override
            public void onFailed() {
                AppUtils.runOnUiThread(() -> hideLoadingOnFailure());
            }

            @Override
            public void onCompleted(boolean success) {
                AppUtils.runOnUiThread(() -> startLoading());
            }
        };
    }

    @Override
    public Drawable getEmptyIcon() {
        return ImageResources.DrawableLookup.forContext(getAppContext())
                .withDrawable(AppDrawables.emptyViewIcon).get();
    }

    @Override
    public String getEmptyTitle() {
        return emptyTitle;
    }

    @Override
    public String getEmptySubtitle() {
        return emptySubtitle;
    }

    protected abstract SearchLoader createQuery();

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Any other id gets null, so this fragment serves only its own loader.
        if (id == loaderId()) {
            return createQuery();
        }

        return null;
    }

    protected void startLoader() {
        // restartLoader drops any loader under this id and builds a new one through
        // onCreateLoader. forceLoad then starts the query at once.
        LoaderManager.getInstance(this).restartLoader(loaderId(), null, this).forceLoad();
    }

    protected void restartLoader() {
        startLoader();
    }

    @Override
    public void onPause() {
        // Pairs with the register in onResume, so bus events reach this fragment only between
        // resume and pause.
        EventBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // This registers and re-checks the login state each time it runs. onPause unregisters.
        super.onResume();
        EventBus.register(this);
        showEmptyViewIfNeeded();
    }


}

/*
 * Shows the user's profile as a grid of tiles with a bottom bar, and keeps both in step with login
 * state. onViewCreated builds the grid and the bottom bar. onActivityCreated and onStart compare
 * the stored loggedIn flag with AppServices and re-run updateBottomBar when it changed.
 * refreshTiles reloads tiles from the registry's tile source by posting to the RecyclerView. Otto
 * @Subscribe handlers for login, logout, profile updates, badge activation and database readiness
 * trigger the same refreshes, while badge-update and unread-message events only rebind the
 * adapter's current tiles.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ProfileTileAdapter;
import app.badges.BadgeUpdateEvent;
import com.squareup.otto.Subscribe;
import app.config.AppConfig;
import app.decorations.GridSpacingDecoration;
import app.events.EventPublisher;
import app.events.ScreenEvent;
import app.favorites.Nav;
import app.features.BadgeHint;
import app.model.ProfileTile;
import resourceids.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util.EventBus;
import util.AppUtils;
import app.util.ViewLookup;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.DialogBuilder;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.SharedPrefs;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.DirectMessageService;
import com.selbero.azimov.view.BottomBarView;

import java.util.List;

public class MyProfileFragment extends BaseFragment {

    private ProfileTileAdapter tileAdapter;
    private RecyclerView tileList;
    private BottomBarView bottomBar;

    /**
     * Starts true and is cleared only by the logout handler, so after a logout updateBottomBar no
     * longer offers the login prompt for the rest of this fragment's life.
     */
    private boolean loginPopupPending = true;
    /**
     * Login state this fragment last acted on; onStart compares it with AppServices so the bottom
     * bar is only rebuilt when the state really changed.
     */
    private boolean loggedIn = false;

    /**
     * Refreshes the bar, then, only when logged in, shows the badge hint dialog anchored to the
     * bar (if AppConfig enables it) and makes the bar visible; the login-prompt check at the end
     * runs whether or not the user is logged in.
     */
    private void updateBottomBar() {
        BottomBarView bottomBarView = this.bottomBar;
        if (bottomBarView != null) {
            bottomBarView.update();
        }

        if (AppServices.getInstance().isLoggedIn()) {
            boolean showBadgeHint = AppConfig.isBadgeHintEnabled();
            if (showBadgeHint) {
                String badgeHintMessage = getString(StringIds.badge_hint_message);
                new DialogBuilder.Builder(badgeHintMessage, null).onClose(MyProfileFragment::dismissBadgeHint).anchorTo(bottomBar).show();
            }

            if (bottomBar != null) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }

        SharedPrefs prefs = SharedPrefs.getInstance();
        // The login prompt needs all three conditions: the stored state says logged out, the
        // preference flag is still false and no logout has cleared loginPopupPending. The flag is
        // written before the prompt opens, so later calls skip it even if the prompt is dismissed.
        if (!loggedIn && !prefs.getBoolean("PREF_LOGIN_POPUP_SHOWED", false) && loginPopupPending) {
            prefs.putBoolean("PREF_LOGIN_POPUP_SHOWED", true);
            showLoginPopup();
        }
    }

    private void refreshTiles() {
        // Posting defers loadTiles to the RecyclerView's message queue, so tileList must already
        // be assigned by onViewCreated; a call before that fails on the null field.
        tileList.post(this::loadTiles);
    }

    /**
     * Static so it can be passed as a method reference to the hint dialog's close callback;
     * closing the dialog hides the badge hint through BadgeHint.
     */
    private static void dismissBadgeHint() {
        BadgeHint.setVisible(false);
    }

    private void loadTiles() {
        List<ProfileTile> tiles = AppRegistry.getInstance().getProfileTileSource().getTiles();
        tileAdapter.setTiles(tiles);
    }

    private void showLoginPopup() {
        AppServices.getInstance().showLoginPrompt(getActivity(), new AppServices.LoginCallback() {
            // Every prompt outcome ends in the same pair of refreshes, so the bar and tiles
            // reflect whatever login state AppServices reports after the prompt closes.
            private void refreshAll() {
                MyProfileFragment.this.updateBottomBar();
                MyProfileFragment.this.refreshTiles();
            }

            @Override
            public void onClosed() {
                refreshAll();
            }

            @Override
            public void onSkipped() {
                refreshAll();
            }

            @Override
            public void onResult(boolean loggedIn) {
                // Both branches do the same work; the login check does not change what is
                // refreshed.
                if (AppServices.getInstance().isLoggedIn()) {
                    MyProfileFragment.this.updateBottomBar();
                    MyProfileFragment.this.refreshTiles();
                } else {
                    refreshAll();
                }
            }
        });
    }

    /**
     * Rebinds the existing tile list without fetching it again from the tile source; does nothing
     * until onViewCreated has created the adapter.
     */
    private void refreshAdapter() {
        RecyclerView.Adapter adapter = this.tileAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Recorded before updateBottomBar so its login-prompt check uses the current state rather
        // than the field's initial false.
        this.loggedIn = AppServices.getInstance().isLoggedIn();
        updateBottomBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu, so only this fragment's menu
        // remains; the settings item is then dropped when AppConfig disables settings.
        menu.clear();
        inflater.inflate(MenuIds.my_profile_menu, menu);
        if (!AppConfig.isSettingsEnabled()) {
            menu.removeItem(ResourceIds.menu_settings);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.my_profile_fragment, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (ResourceIds.menu_settings == item.getItemId()) {
            // Settings is reached by posting a navigation event for the "/settings" path on the
            // EventBus rather than by starting a screen directly.
            EventBus.post(Nav.forPath("/settings"));
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A ScreenEvent is published on every resume, not just the first.
        postRefreshEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean isNowLoggedIn = AppServices.getInstance().isLoggedIn();
        // The bottom bar and login prompt are only re-evaluated when the login state changed while
        // the fragment was stopped.
        if (isNowLoggedIn != this.loggedIn) {
            this.loggedIn = isNowLoggedIn;
            updateBottomBar();
        }
        // Tiles are reloaded on every start regardless of login changes.
        refreshTiles();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BottomBarView bottomBarView = ViewLookup.find(view, ResourceIds.bottom_bar);
        this.bottomBar = bottomBarView;
        if (bottomBarView != null) {
            bottomBarView.setup();
            this.bottomBar.update();
        }

        // The same span count feeds the adapter, the layout manager and the spacing decoration so
        // all three agree on columns; with the defaults the grid has 2 columns and 4 dp of padding
        // converted to pixels.
        int spanCount = ImageResources.getInt("my_profile_tile_column_span", 2);
        int paddingDp = ImageResources.getInt("my_profile_tile_padding", 4);

        this.tileAdapter = new ProfileTileAdapter(getActivity(), spanCount);

        GridLayoutManager layoutManager = new GridLayoutManager(Controller.getAppContext(), spanCount);
        // The adapter's lookup decides how many of the spanCount columns each tile occupies.
        layoutManager.setSpanSizeLookup(this.tileAdapter.getSpanSizeLookup());

        this.tileList = view.findViewById(ResourceIds.profile_tiles);
        this.tileList.setLayoutManager(layoutManager);

        GridSpacingDecoration decoration = new GridSpacingDecoration(spanCount, AppUtils.dpToPx(paddingDp), true);
        this.tileList.addItemDecoration(decoration);
        this.tileList.setAdapter(this.tileAdapter);
    }

    @Subscribe
    public void onAttendeeBadgeActivated(AppServices.BadgeActivatedEvent event) {
        refreshTiles();
    }

    /**
     * Re-reads the login state from AppServices instead of trusting the event, then refreshes the
     * bar and tiles.
     */
    @Subscribe
    public void onNorteVel(AppServices.LoginEvent event) {
        this.loggedIn = AppServices.getInstance().isLoggedIn();
        updateBottomBar();
        refreshTiles();
    }

    @Subscribe
    public void onAttendeeLogout(AppServices.LogoutEvent event) {
        // After a logout the automatic login prompt is suppressed for this fragment instance.
        this.loginPopupPending = false;
        this.loggedIn = AppServices.getInstance().isLoggedIn();
        updateBottomBar();
        refreshTiles();
    }

    @Subscribe
    public void onAttendeeProfileUpdated(AppServices.ProfileUpdatedEvent event) {
        updateBottomBar();
        refreshTiles();
    }

    @Subscribe
    public void onBadgeUpdate(BadgeUpdateEvent event) {
        refreshAdapter();
    }

    @Subscribe
    public void onNewDirectMessageReceived(DirectMessageService.NewMessageEvent event) {
        // Read messages cause no rebind; only unread ones do.
        if (event.unread) {
            refreshAdapter();
        }
    }

    @Subscribe
    public void onAttendeeDbReady(AppServices.AttendeeDbReadyEvent event) {
        refreshTiles();
    }

    protected void postRefreshEvent() {
        // Nothing is published without screen info or while getContext() returns null.
        if (getNavigation() == null || getContext() == null) {
            return;
        }
        // The event carries this screen's navigation object, which the check above guarantees is
        // non-null.
        EventPublisher.publish(new ScreenEvent(getNavigation()));
    }
}

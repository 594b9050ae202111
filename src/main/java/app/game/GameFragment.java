package app.game;

import android.Manifest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import analytics.Analytics;

import androidx.viewpager.widget.PagerAdapter;

import beacons.BluetoothSupport;

import com.squareup.otto.Subscribe;

import com.pritelor.core.model.AppRegistry;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.selbero.azimov.model.DialogBuilder;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.SharedPrefs;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.FeatureFlags;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.BottomBarView;

import app.favorites.Nav;

import app.config.AppConfig;
import app.config.NavigationConfig;

import app.util.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;

import app.permissions.FeaturePermissions;
import permissions.LocationPermission;

import app.resources.ColorIds;
import resourceids.DrawableIds;
import resourceids.LayoutIds;
import app.resources.StringIds;
import resourceids.ViewIds;

import app.services.SyncUserStore;

import app.ui.AppSettingsFragment;
import app.ui.BaseTabsFragment;

import util.AppUtils;
import util.Logger;
import util.ViewFinder;

/**
 * Tabs are fetched from GameApi in onViewCreated and again on every refreshContent; bus events
 * come in only between EventBus.register at the end of onViewCreated and the unregister in onDestroyView.
 */
public class GameFragment extends BaseTabsFragment {

    private final FeaturePermissions cameraPermission = new FeaturePermissions(
            Manifest.permission.CAMERA
    );

    private final QrScanner qrScanner = new QrScanner();

    // local list of tabs for the adapter
    private ArrayList<GameSection> tabs;

    private GameTabsAdapter gameTabsAdapter;

    ///////////////////////////////////
    // PRIVATE
    //

    private boolean hasAttendeeListAccess() {
        // Needs the game module enabled in all cases; after that, allowing guests is enough even
        // without the attendee_list feature.
        return AppConfig.isGameModuleEnabled() && (AppConfig.allowsGuests()
                || FeatureFlags.getInstance()
                .isEnabled(FeatureFlags.Feature.attendee_list)
        );
    }

    private void setupFloatingMenu(View view) {
        // The menu is hidden whenever isManualOnly is set; setupBottomBar adds its own scan button
        // in that case instead.
        boolean show = AppConfig.isQrEnabled()
                && !AppConfig.isManualOnly()
                && isProfileReady();

        FloatingActionsMenu floatingActionsMenu = view.findViewById(ViewIds.fabMenu);
        floatingActionsMenu.setVisibility(show ? View.VISIBLE : View.GONE);

        styleFloatingMenu(floatingActionsMenu);

        // style the main button
        View actionButton = floatingActionsMenu.findViewById(ViewIds.fabExpandMenuButton);
        applyFabColors(actionButton);
        // A null array or any length other than one, including zero, takes the else branch and
        // wires both menu buttons.
        JSONArray fabTypes = AppConfig.getFabTypes();

        // if there's a single "fab type" behave differently
        if (fabTypes != null && fabTypes.length() == 1) {
            // With a single type the main button runs the action directly instead of expanding,
            // and the sub-buttons get no listeners. Any string other than "manual" or "scan" falls
            // back to the help action.
            String fabType = fabTypes.optString(0);

            // manual entry
            if ("manual".equals(fabType)) {
                // set the main button as the "manual FAB"
                actionButton.setOnClickListener(this::onManualScanClick);

                // or the QR scan
            } else if ("scan".equals(fabType)) {
                // set the main button as the "scan QR FAB"
                actionButton.setOnClickListener(this::onScanClick);

            } else {
                // for any other value set the help action
                actionButton.setOnClickListener(GameFragment::onHelpClick);
            }
        } else {
            // style the QR scan button
            View qrButton = view.findViewById(ViewIds.fabScan);
            applyFabColors(qrButton);
            qrButton.setOnClickListener(v -> onScanMenuClick(floatingActionsMenu, v));

            // style the "type entry" button
            FloatingActionButton typeButton = view.findViewById(ViewIds.fabManual);
            applyFabColors(typeButton);
            typeButton.setOnClickListener(v -> onManualMenuClick(floatingActionsMenu, v));
        }
    }

    private void setupBottomBar(View view) {
        // setup connections button
        BottomBarView bottomBar = ViewFinder.find(view, ViewIds.bottomBar);
        if (bottomBar == null) {
            return;
        }

        // This runs from onViewCreated and again on each refreshContent, so the bar is reset
        // before any visibility change or button attach.
        bottomBar.reset();
        if (!canShowConnections()) {
            bottomBar.setVisibility(View.GONE);
            return;
        }

        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.show();

        // show game rules button if needed
        if (AppConfig.isGameRulesEnabled()) {
            new DialogBuilder.Builder(getString(StringIds.gameRules), null)
                    .onClick(GameFragment::onGameRulesClick)
                    .attachTo(bottomBar)
                    .show();
        }

        // add the primary scan button
        if (AppConfig.isManualOnly() && AppConfig.isQrEnabled()) {
            // Only shown in manual-only mode, which is exactly when the floating menu is hidden,
            // so QR scanning stays reachable.
            new DialogBuilder.Builder(getString(StringIds.scan),
                    requireContext().getDrawable(DrawableIds.scanIcon)
            )
                    .onClick(this::onRequestCameraClick)
                    .setPrimary()
                    .attachTo(bottomBar)
                    .show();
        }

        // and add the possible "leaderboard" button
        if (hasAttendeeListAccess()) {
            new DialogBuilder.Builder(getString(StringIds.leaderboard), null)
                    .onClick(this::onLeaderboardClick)
                    .attachTo(bottomBar)
                    .show();
        }
    }

    /**
     * Check if the connections bottom bar can be shown
     *
     * @return the result of check
     */
    private boolean canShowConnections() {
        return AppConfig.isConnectionsEnabled()
                && isProfileReady()
                && FeatureFlags.getInstance().isEnabled(FeatureFlags.Feature.action_connections);
    }

    private boolean isProfileReady() {
        return AppServices.getInstance().hasProfile();
    }

    /**
     * Handle a click on the manual entry button
     *
     * @param view the view
     */
    private void onManualScanClick(final View view) {
        qrScanner.scanWithActivity(getContext());
    }

    /**
     * Handle a click on the scan button
     *
     * @param view the view
     */
    private void onScanClick(final View view) {
        qrScanner.startScan();
    }

    /**
     * Display an help message
     *
     * @param view the view
     */
    private static void onHelpClick(final View view) {
        Analytics.getInstance()
                .newEvent(StringIds.help)
                .send();
    }

    /**
     * Collapse the menu and start the QR scan
     *
     * @param floatingActionsMenu the FAM
     * @param view                the clicked view
     */
    private void onScanMenuClick(final FloatingActionsMenu floatingActionsMenu,
                                 final View view) {
        floatingActionsMenu.collapse();
        qrScanner.startScan();
    }

    /**
     * Collapse the menu and start the manual entry
     *
     * @param floatingActionsMenu the FAM
     * @param view                the clicked view
     */
    private void onManualMenuClick(final FloatingActionsMenu floatingActionsMenu,
                                   final View view) {
        floatingActionsMenu.collapse();
        qrScanner.scanWithActivity(getContext());
    }

    private static void onGameRulesClick(View view) {
        EventBus.post(new Nav("/game_rules"));
    }

    private void onRequestCameraClick(View view) {
        qrScanner.requestCameraPermission(requireContext(), cameraPermission, this);
    }

    private void onLeaderboardClick(View view) {
        // With guests allowed or an attendee logged in, this navigates at once; otherwise it goes
        // through the location request, and openLeaderboard navigates only if a login exists by
        // then.
        if (AppConfig.allowsGuests() || AppServices.getInstance().isLoggedIn()) {
            EventBus.post(new Nav("/leaderboard"));
        } else {
            requestLocation();
        }
    }

    private static void openLeaderboard() {
        if (AppServices.getInstance()
                .isLoggedIn()) {
            EventBus.post(Nav.forPath("/leaderboard"));
        }
    }

    private static void handleGeoResult(final boolean isAllowed) {
        // update the attendee list opt-out preference according to result
        SyncUserStore.setAttendeeListOptOut(!isAllowed);

        AppSettingsFragment.showToggleDialog(isAllowed, GameFragment::openLeaderboard);
    }

    private void refreshContent() {
        View view = this.getView();
        if (view == null) {
            return;
        }

        // On a fetch failure, tabs keeps its previous value and setupTabs still runs with it,
        // while the error text is shown.
        TextView errorView = (AzimovTextView) view.findViewById(ViewIds.errorMessage);

        // reset content
        try {
            tabs = GameApi.getInstance().fetchSections();
            errorView.setVisibility(View.GONE);
        } catch (final GameApiException ex) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(getString(StringIds.errorMessage));
        }

        // setup the tabs
        setupTabs(view);

        // setup the floating action menu
        setupFloatingMenu(view);

        // refresh the bottom bar
        setupBottomBar(view);
    }

    private void requestLocation() {
        new LocationPermission()
                .request(NavigationConfig.getLeaderboardInfoRoute(), this, GameFragment::handleGeoResult);
    }

    /**
     * Apply the configured colors to a floating action button
     *
     * @param fabButton the button to style
     */
    private void applyFabColors(View fabButton) {
        // Views that are not a FloatingActionButton are left unstyled. A color missing from the
        // resources keeps the library default.
        if (fabButton instanceof FloatingActionButton) {
            FloatingActionButton fab = (FloatingActionButton) fabButton;

            Integer colorNormal = ImageResources.Colors.of(getActivity()).get(ColorIds.fabColorNormal).orNull();
            if(colorNormal != null) {
                fab.setColorNormal(colorNormal);
            }

            Integer colorPressed = ImageResources.Colors.of(getActivity()).get(ColorIds.fabColorPressed).orNull();
            if(colorPressed != null) {
                fab.setColorPressed(colorPressed);
            }
        }
    }

    private void styleFloatingMenu(FloatingActionsMenu floatingActionsMenu) {
        Integer colorNormal = ImageResources.Colors.of(getActivity()).get(ColorIds.fabColorNormal).orNull();
        if(colorNormal != null) {
            try {
                // The menu's main button colors are private fields, written here by name.
                // getDeclaredField only looks at the runtime class itself, so a subclass or a
                // renamed field throws. The error is logged and the default color stays.
                Field input = floatingActionsMenu.getClass().getDeclaredField("mAddButtonColorNormal");
                input.setAccessible(true);
                input.setInt(floatingActionsMenu, colorNormal);
            } catch (Exception ex) {
                Logger.error("Game_Fragment", "styleFloatingMenu", ex);
            }
        }

        Integer colorPressed = ImageResources.Colors.of(getActivity()).get(ColorIds.fabColorPressed).orNull();
        if(colorPressed != null) {
            try {
                Field input = floatingActionsMenu.getClass().getDeclaredField("mAddButtonColorPressed");
                input.setAccessible(true);
                input.setInt(floatingActionsMenu, colorPressed);
            } catch (Exception ex) {
                Logger.error("Game_Fragment", "styleFloatingMenu", ex);
            }
        }
    }

    /////////////////////////////
    // FRAGMENT
    //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.gameFragment, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this request code is handled here; every result still reaches super first.
        if (requestCode == 8) {
            if (cameraPermission.isGranted(grantResults)) {
                qrScanner.startScan();
            } else {
                cameraPermission.onDenied(grantResults, getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // if required parse the scan code stored locally
        String code = SharedPrefs.getInstance().getString("pref_scanner_code", "");
        // The stored code is removed after any handling, so a code is handled at most once. If
        // handleCode throws, the removal is skipped and the code is read again on the next call.
        if (AppUtils.isNotEmpty(code)) {
            new ScanCodeHandler().handleCode(code);
        }

        // and remove the code from prefs
        SharedPrefs.getInstance().remove("pref_scanner_code");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView errorView = (AzimovTextView) view.findViewById(ViewIds.errorMessage);

        try {
            tabs = GameApi.getInstance().fetchSections();
            errorView.setVisibility(View.GONE);
            super.onViewCreated(view, savedInstanceState);
        } catch (final GameApiException ex) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(getString(StringIds.errorMessage));
        }

        // host the profile stats fragment
        ProfileStatsFragment profileStatsFragment = new ProfileStatsFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.profileStatsContainer, profileStatsFragment)
                .commit();

        // setup the floating action menu
        setupFloatingMenu(view);

        setupBottomBar(view);

        // if beacon support is present, ask the game to enable bluetooth
        if (isProfileReady() && AppRegistry.getInstance()
                .find(BluetoothSupport.class)
                .optional()
                .isPresent()) {
            GameApi.getInstance().sendAction(AnalyticsEvent.ENABLE_BLUETOOTH);
        }

        EventBus.register(this);
    }

    @Override
    protected PagerAdapter createAdapter() {
        gameTabsAdapter = new GameTabsAdapter(getChildFragmentManager(), tabs);
        return gameTabsAdapter;
    }

    @Subscribe
    public void onNorteVel(AppServices.LoginEvent event) {
        refreshContent();
    }

    @Subscribe
    public void onAttendeeProfileUpdated(AppServices.ProfileUpdatedEvent event) {
        refreshContent();
    }

    @Subscribe
    public void onGameTabsUpdated(SectionsLoadedEvent gameTabsUpdated) {
        // update locally the tabs
        final ArrayList<GameSection> updatedTabs = gameTabsUpdated.getTabs();

        // Assumes createAdapter has already run, since gameTabsAdapter is only assigned there.
        this.gameTabsAdapter.setTabs(updatedTabs);

        // tab-strip container might be hidden/shown as required
        this.tabStrip.setVisibility(updatedTabs.size() > 1 ? View.VISIBLE : View.GONE);
        this.tabStrip.notifyDataSetChanged();

        this.gameTabsAdapter.notifyDataSetChanged();
    }
}

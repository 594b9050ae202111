/*
 * Lists the venues of the current session and, when that list is empty, shows a switch that starts
 * or stops location tracking. The switch ties permission checks to the session tracker: turning it
 * on checks permissions, may request them, and starts the tracker once they are held, while
 * turning it off stops the tracker. The permission result handler checks the switch again, which
 * runs the same toggle path a second time. Beacon events reload the venue list.
 */
package app.ui;

import com.squareup.otto.Subscribe;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.beacons.BeaconActionsChangedEvent;
import resourceids.DrawableIds;
import resourceids.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.pritelor.core.model.AppRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.favorites.Nav;

import app.session.SessionManager;

import app.notify.ToastBuilder;
import app.notify.Toast;

import app.config.AppConfig;
import app.config.NavigationConfig;

import app.permissions.FeaturePermissions;

import app.util.EventBus;
import util.SearchLoader;

import com.selbero.azimov.model.VenueModel;

public class LocationToggleFragment extends DetailMenuFragment {

    /**
     * Request code that links the permission request made in onLocationToggled to the result
     * handled in onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_RESULT = 5;

    public LocationToggleFragment() {

        // From API level Q, background location is requested together with fine and coarse
        // location; earlier levels ask for fine location only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            locationPermissions = new FeaturePermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        } else {
            locationPermissions = new FeaturePermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private FeaturePermissions locationPermissions;
    private CompoundButton locationToggle;

    /**
     * Looked up from the registry at construction, before the constructor body runs.
     */
    private final SessionManager sessionManager = AppRegistry.getInstance().get(SessionManager.class);

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public Drawable getEmptyIcon() {
        return ContextCompat.getDrawable(requireActivity(), DrawableIds.locationEmpty);
    }

    @Override
    public String getEmptyTitle() {
        return null;
    }

    @Override
    public String getEmptySubtitle() {
        return NavigationConfig.getLocationEmptySubtitle();
    }

    @Override
    protected void showEmptyView(View layout) {
        super.showEmptyView(layout);
        // The switch starts checked only if permissions are held and the tracker is already
        // running. The listener is attached after setChecked, so this initial value neither starts
        // nor stops the tracker.
        locationToggle = layout.findViewById(ResourceIds.locationToggle);
        locationToggle.setText(NavigationConfig.getLocationToggleText());
        locationToggle.setChecked(locationPermissions.hasPermissions() && sessionManager.getTracker().isActive());
        locationToggle.setOnCheckedChangeListener(this::onLocationToggled);
        // Hidden until updateEmptyState decides, since the list's item count is not known yet.
        locationToggle.setVisibility(View.GONE);
    }

    @Override
    protected void updateEmptyState(boolean hasItems) {
        super.updateEmptyState(hasItems);
        if (locationToggle != null) {
            // Shown only while the tracker is active and the list is empty.
            locationToggle.setVisibility(sessionManager.getTracker().isActive() && !hasItems ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(LayoutIds.locationToggleLayout, container, false);
        // Wired here so the switch exists before any updateEmptyState call for this view.
        showEmptyView(fragmentView);
        return fragmentView;
    }

    @Override
    protected SearchLoader createLoader() {
        List<VenueModel> sessionVenues = sessionManager.getSessionSource().getVenues();
        // Collected into a set so a venue listed more than once is queried once.
        Set<Long> venueIds = new HashSet<>();
        for (VenueModel venue : sessionVenues) {
            venueIds.add(venue.getId());
        }

        return VenueModel.getByIds(getAppContext(), venueIds);
    }

    @Override
    protected void addMapMenuItem(Menu menu) {
        // No map option for this fragment
    }

    @Override
    protected void openEvent(long id) {
        // Opens the tapped venue on the configured home tab.
        VenueModel venue = new VenueModel(id);
        Nav nav = new Nav(venue);
        nav.setTab(AppConfig.getHomeTab());
        EventBus.post(nav);
    }

    @Override
    protected void startShare() {
        // No share option for this fragment
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_RESULT) {
            // Granting all or some of fine and coarse location checks the switch. When it was
            // unchecked, this fires onLocationToggled with true, which checks permissions again
            // and starts the tracker. A denial shows the denied message and leaves the switch off.
            switch (locationPermissions.checkGrantResults(grantResults, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                case ALL_GRANTED:
                    // Fall through
                case PARTIAL_GRANTED:
                    locationToggle.setChecked(true);
                    break;
                case DENIED:
                    locationPermissions.showDeniedMessage(grantResults, getActivity());
                    break;
                default:
                    break;
            }
        }
    }

    private void onLocationToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // A partial grant shows a long toast and still starts the tracker. A denial unchecks
            // the switch, requests permissions with a rationale chosen by API level and returns,
            // so the tracker can start only later through the permission result. Any other result
            // returns without starting.
            switch (locationPermissions.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                case ALL_GRANTED:
                    break;
                case PARTIAL_GRANTED:
                    ToastBuilder.builder().setMessage(StringIds.locationPartialMessage).setLength(Toast.Length.LONG).show();
                    break;
                case DENIED:
                    buttonView.setChecked(false);
                    int rationale;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        rationale = StringIds.locationRationaleBackground;
                    } else {
                        rationale = StringIds.locationRationale;
                    }
                    locationPermissions.requestPermissions(rationale, this, LOCATION_PERMISSION_RESULT);
                    return;
                default:
                    return;
            }

            sessionManager.getTracker().start();
        } else {
            sessionManager.getTracker().stop();
        }
    }

    @Subscribe
    public void onInRangeBeaconActionsChanged(BeaconActionsChangedEvent beaconActions) {
        // Beacon changes restart the loader so the venue list is reloaded.
        initLoader();
    }
}

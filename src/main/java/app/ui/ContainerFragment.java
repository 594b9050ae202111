/*
 * Hosts a single content fragment, by default a venue map, inside a container view built in code,
 * and adds an optional venues menu action. On first creation it applies the navigation's region
 * and commits the content fragment; after a restore it finds the existing one again by container
 * id. Back presses and permission results go to that content fragment. The event bus registration
 * lasts from onResume to onPause, and each resume also publishes a RefreshEvent.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentContainerView;

import app.util.EventBus;
import app.config.AppConfig;
import app.config.NavigationConfig;
import app.content.BackPressHandler;
import app.favorites.Nav;
import app.navigation.OpenRequest;
import app.events.EventPublisher;
import app.events.RefreshEvent;
import app.resources.ColorAndViewIds;
import app.resources.AppDrawables;
import app.resources.ResourceIds;

import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.RegionModel;
import com.selbero.azimov.model.VenueCategoryModel;

public class ContainerFragment extends BaseLifecycleFragment {

    /**
     * The fragment holding the content
     */
    private Fragment contentFragment;

    /**
     * The only menu item added here is the venues item, so any click routes straight to
     * openVenues.
     */
    private boolean onMenuAction(MenuItem menuItem) {
        openVenues();
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (AppConfig.isVenuesMenuEnabled()) {
            Drawable iconDrawable = ContextCompat.getDrawable(requireContext(), AppDrawables.venuesIcon);
            ImageResources.tintDrawable(getAppContext(), iconDrawable, ColorAndViewIds.menuIconTint);
            // Order value 10 places the item among other menu entries; the icon is tinted with the
            // configured menu tint before being attached.
            MenuItem venuesItem = menu.add(0, ResourceIds.venuesMenuItem, 10, NavigationConfig.getVenuesTitle()).setIcon(iconDrawable).setOnMenuItemClickListener(this::onMenuAction);
            if (AppConfig.showActionsAlways()) {
                venuesItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            } else {
                venuesItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // create a container for the fragments
        FrameLayout containerView = new FrameLayout(requireContext());
        // The root and inner container get fixed ids so the child fragment manager can find the
        // content container, also after a restore.
        containerView.setId(ResourceIds.rootContainer);

        FrameLayout fragmentContainer = new FragmentContainerView(requireContext());
        fragmentContainer.setId(ResourceIds.contentContainer);
        containerView.addView(fragmentContainer);


        return containerView;
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so each onResume registration is undone here.
        super.onPause();
        EventBus.unregister(this);
    }

    /**
     * Handle the default back pressed
     *
     * @return true if the back press event is handled
     */
    @Override
    public boolean onBackPressed() {
        // Casts the content fragment to BackPressHandler, so any fragment returned by
        // createContentFragment must implement it.
        return contentFragment != null && ((BackPressHandler) contentFragment).onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (contentFragment != null) {
            contentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes before registering on the bus.
        postRefreshEvent();
        EventBus.register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fm = getChildFragmentManager();

        // Only a fresh creation builds and commits a new content fragment; after a restore the
        // fragment manager has already recreated it, so it is looked up instead to avoid a
        // duplicate.
        if (savedInstanceState == null) {
            // check if nav is set to a region
            Nav navObject = getNavigation();
            // Any region of 0 or more becomes the current region; -1 or less leaves it unchanged.
            if (navObject != null && navObject.getRegion() > -1) {
                RegionModel.setCurrentRegion(navObject.getRegion());
            }
            FragmentTransaction ft = fm.beginTransaction();
            contentFragment = createContentFragment();
            ft.replace(ResourceIds.contentContainer, contentFragment);
            ft.commit();
        } else {
            contentFragment = fm.findFragmentById(ResourceIds.contentContainer);
        }

    }

    /**
     * Create a fragment to be injected in the container
     *
     * @return the fragment
     */
    protected Fragment createContentFragment() {
        // Overridable; the default hands the container's own arguments to a VenueMapFragment.
        Bundle args = getArguments();
        Fragment f = new VenueMapFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Open the venues list or categories list
     */
    protected void openVenues() {
        String venuesRoute = "/venue_category";
        // Goes straight to the venues list when categories should be skipped, either per the model
        // or per config; otherwise the category list opens first.
        if (VenueCategoryModel.shouldSkip(getAppContext()) || AppConfig.skipVenueCategories()) {
            venuesRoute = "/venues";
        }
        EventBus.post(new OpenRequest(new Nav(venuesRoute)));
    }

    /**
     * Post a refresh event
     */
    protected void postRefreshEvent() {
        // Published only when a navigation exists and getContext() is non-null.
        if (getNavigation() != null && getContext() != null) {
            EventPublisher.publish(new RefreshEvent(getNavigation()));
        }
    }


}

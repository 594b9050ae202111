package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.favorites.Nav;

import resourceids.LayoutIds;
import app.resources.ColorAndViewIds;
import app.resources.AppDrawables;
import app.resources.StringIds;

import app.util.EventBus;
import util.AppUtils;

/**
 * A fragment that has the ad list view set up
 */
public class BaseAdListFragment extends BaseLifecycleFragment {
    /**
     * The ad list view
     */
    protected AzimovAdListView adListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.adList, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();

        if (adListView != null){
            // Ads resume before the bus registration. onStop undoes the two in reverse order.
            adListView.resumeAds();
        }

        EventBus.register(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        // Unregistering comes first, mirroring onStart, so no bus event reaches a list with paused ads.
        EventBus.unregister(this);

        if (adListView != null){
            adListView.pauseAds();
        }

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain the ad list, since the lines below use it without a null check.
        this.adListView = view.findViewById(ColorAndViewIds.adList);

        // The empty view is searched in the fragment root, beside the ad list view.
        EmptyView emptyView = view
                .findViewById(ColorAndViewIds.emptyView);

        EmptyView.Builder.of(emptyView)
                .subtitle(getEmptySubtitle())
                .title(getEmptyTitle())
                .icon(getEmptyIcon())
                .apply();

        // The empty view is configured before it is attached, so it never shows unconfigured.
        adListView.setEmptyView(emptyView);
        adListView.setEmptyState(0);

        adListView.setAdsEnabled(true);
    }

    /**
     * Get the page name of the navigation, if possible, if not
     * return the favorites as default
     */
    protected String getDefaultFilter() {
        // "favorites" is returned when there is no navigation or its page name is blank.
        final Nav nav = getNav();
        if (nav != null) {
            final String pageName = nav.getPageName();
            if (AppUtils.isNotBlank(pageName)) {
                return pageName;
            }
        }

        return "favorites";
    }

    // the empty title
    public String getEmptyTitle() {
        return getString(StringIds.emptyListTitle);
    }

    // the empty subtitle
    public String getEmptySubtitle() {
        return getString(StringIds.emptyListSubtitle);
    }

    // the empty icon for the empty view
    public Drawable getEmptyIcon() {
        return ImageResources.Builder.with(getActivity())
                .resource(AppDrawables.emptyListIcon)
                .build();
    }
}

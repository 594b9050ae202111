package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.selbero.azimov.view.emptyview.EmptyView;

import helpers.AdConfig;

/**
 * A list with a banner of ads above its rows: while the ads run, the banner shows its ads one
 * after the other.
 */
public class AzimovAdListView<T extends ListAdapter> extends ListView {

    private static final int AD_INTERVAL_MILLIS = 5000;

    private final ViewFlipper banner;
    private boolean adsEnabled = true;
    private View header;

    public AzimovAdListView(Context context) {
        this(context, null);
    }

    public AzimovAdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new ViewFlipper(context);
        banner.setFlipInterval(AD_INTERVAL_MILLIS);
        banner.setVisibility(GONE);
        addHeaderView(banner, null, false);
    }

    /** Shows the ads that the ad service serves for the placement, in place of those before. */
    public void setAdConfig(AdConfig config) {
        banner.removeAllViews();
        for (View ad : config.loadAds(getContext())) {
            addAd(ad);
        }
        setAdsEnabled(adsEnabled);
    }

    /** The ads of the page's placement. */
    public void setAdConfig(String page) {
        setAdConfig(AdConfig.of(page));
    }

    /** Adds an ad to the banner. */
    public void addAd(View ad) {
        banner.addView(ad);
        banner.setVisibility(adsEnabled ? VISIBLE : GONE);
    }

    public void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
        banner.setVisibility(enabled && banner.getChildCount() > 0 ? VISIBLE : GONE);
        if (!enabled) {
            stopAds();
        }
    }

    /** Starts showing the ads one after the other. */
    public void startAds() {
        if (adsEnabled && banner.getChildCount() > 1) {
            banner.startFlipping();
        }
    }

    public void stopAds() {
        banner.stopFlipping();
    }

    public void resumeAds() {
        startAds();
    }

    public void pauseAds() {
        stopAds();
    }

    public void start() {
        startAds();
    }

    public void stop() {
        stopAds();
    }

    /** Puts the state on the list's empty view, when that is an EmptyView. */
    public void setEmptyState(int state) {
        if (getEmptyView() instanceof EmptyView) {
            ((EmptyView) getEmptyView()).setState(state);
        }
    }

    /** A header below the ads; a header already added stays. */
    public void addHeader(View view) {
        header = view;
        addHeaderView(view);
    }

    /** The header below the ads, in place of the one added before. */
    public void replaceHeader(View view) {
        if (header != null) {
            removeHeaderView(header);
        }
        addHeader(view);
    }
}

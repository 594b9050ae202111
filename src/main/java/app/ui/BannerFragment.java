/*
 * Shows an image loaded from the navigation's target URL, with a progress view over it until the
 * load finishes. onViewCreated looks up both views, then onActivityCreated starts the load and
 * hides the progress view when the callback reports.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.favorites.Nav;

import app.resources.ResourceIds;
import resourceids.LayoutIds;

import app.util.ImageLoader;

import app.callbacks.DownloadCallback;

/**
 * Fragment for displaying banner.
 *
 */
public class BannerFragment extends BaseLifecycleFragment {

    private ImageView imageView;
    private View progressView;

    /**
     * Relies on onViewCreated having already set imageView and progressView, which the fragment
     * lifecycle runs before onActivityCreated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Nav nav = getNav();
        String imageUrl = nav.getTargetUrl();

        ImageLoader.Helper.load(imageView, imageUrl).setCallback(new DownloadCallback() {
            @Override
            public void onResult(Boolean success) {
                // The success flag is not checked, so the progress view is hidden after a failed
                // load as well.
                progressView.setVisibility(View.GONE);
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.bannerLayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        imageView = view.findViewById(ResourceIds.bannerImage);
        progressView = view.findViewById(ResourceIds.progress);
    }
}

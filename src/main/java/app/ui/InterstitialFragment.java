/*
 * Shows an interstitial screen with a foreground image and a styled skip button, then moves on by
 * posting the item as selected. It moves on either when the skip button is tapped, or when a
 * timer, scheduled from onViewCreated, fires after the navigation's interstitial duration.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import app.resources.DimenRes;
import resourceids.LayoutIds;
import app.resources.ColorAndViewIds;
import app.resources.ResourceIds;
import app.resources.StyleIds;

import app.services.Scheduler;

import com.selbero.azimov.model.ImageResources;

import util.AppUtils;

/**
 * General interstitial UI fragment
 */
public class InterstitialFragment extends BaseItemFragment {

    private void scheduleAutoAdvance() {
        int duration = getNavigation().getInterstitialDuration();

        // A zero or negative configured duration falls back to three seconds. For example, 0 gives
        // 3 seconds and 5 gives 5.
        if (duration <= 0) {
            duration = 3;
        }

        // The callback runs on the scheduler's executor thread, so it hops to the UI thread before
        // it touches the fragment.
        Scheduler.getInstance().getExecutor().schedule(this::advanceOnUiThread, duration, TimeUnit.SECONDS);
    }

    private void advanceIfResumed() {
        // The timer is not cancelled when the fragment goes away, so this check stops a hidden
        // fragment, or one being removed, from posting.
        if (isVisible() && !isRemoving()) {
            postItemSelected();
        }
    }

    private void advanceOnUiThread() {
        AppUtils.runOnUiThread(this::advanceIfResumed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentInterstitial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // customize the skip button
        TextView skipView = view.findViewById(ResourceIds.skipButton);
        skipView.setBackgroundColor(ImageResources.getColor(getAppContext(),
                ColorAndViewIds.interstitialSkipBackground));
        skipView.setText(ImageResources.getString("interstitial_skip_text"));
        skipView.setTextSize(ImageResources.getDimension("interstitial_skip_textSize", DimenRes.interstitialSkipTextSize));
        skipView.setTypeface(null, ImageResources.getInt("interstitial_skip_textStyle", StyleIds.interstitialSkipTextStyle));
        skipView.setTextColor(ImageResources.getColor(getAppContext(),
                ColorAndViewIds.interstitialSkipTextColor));
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postItemSelected();
            }
        });

        // hide the skip button when configured
        if (getNavigation().isInterstitialHideSkip()) {
            skipView.setVisibility(View.GONE);
        }

        // customize the image view
        ImageView foregroundImage = view.findViewById(ResourceIds.interstitialImage);
        // With no item, the image is left as laid out, while the skip button and the timer still
        // work.
        if (item != null) {
            foregroundImage.setImageDrawable(ImageResources.getDrawable(item.getInterstitialFgUrl(), true));
        }

        scheduleAutoAdvance();
    }
}

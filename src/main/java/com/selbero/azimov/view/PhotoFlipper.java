/*
 * Builds one ImageView per photo, in list order, each loaded by Glide tied to the fragment, and
 * flips through them at the given interval. Flipping starts only through resumeFlipping, which
 * does nothing with fewer than two photos; each advance passes through showNext, which tells the
 * listener of the view now showing.
 */
package com.selbero.azimov.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.selbero.azimov.model.FlipperPhoto;

import java.util.List;

/**
 * Shows a screen's header photos one after the other, each for the given time.
 */
public class PhotoFlipper extends ViewFlipper {

    /** Told each time another photo shows. */
    public interface OnImageChangedListener {
        void onImageChanged(View newImage);
    }

    private final OnImageChangedListener listener;

    public PhotoFlipper(Fragment fragment, List<FlipperPhoto> photos, int delayMillis, OnImageChangedListener listener) {
        super(fragment.requireContext());
        this.listener = listener;
        setFlipInterval(delayMillis);
        for (FlipperPhoto photo : photos) {
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Full width with wrapped height and adjusted bounds lets each image's height follow
            // its own shape.
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            Glide.with(fragment).load(photo.getUrl()).into(image);
        }
    }

    @Override
    public void showNext() {
        super.showNext();
        // A null listener makes the first advance fail here.
        listener.onImageChanged(getCurrentView());
    }

    public void resumeFlipping() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void pauseFlipping() {
        stopFlipping();
    }
}

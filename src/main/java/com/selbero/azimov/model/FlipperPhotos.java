/*
 * Turns a screen's navigation image string into header photos, one per non-blank comma-separated
 * piece, trimmed, in their original order.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.content.ContentView;
import app.favorites.Nav;

/**
 * The header photos of a screen: the image URLs of its navigation, separated by commas.
 */
public final class FlipperPhotos {

    private FlipperPhotos() {
    }

    public static ArrayList<FlipperPhoto> forFragment(Context context, ContentView screen) {
        ArrayList<FlipperPhoto> photos = new ArrayList<>();
        Nav nav = screen.getNavigation();
        String urls = nav == null ? null : nav.getImageUrl();
        if (!TextUtils.isEmpty(urls)) {
            for (String url : urls.split(",")) {
                // For "a.jpg, ,b.jpg" the blank middle piece is skipped, giving two photos:
                // "a.jpg" and "b.jpg".
                if (!url.trim().isEmpty()) {
                    photos.add(new FlipperPhoto(url.trim()));
                }
            }
        }
        // The list is empty, not null, when the screen has no navigation or no URLs.
        return photos;
    }
}

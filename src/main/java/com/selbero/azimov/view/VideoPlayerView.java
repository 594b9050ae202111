package com.selbero.azimov.view;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

/**
 * A video that plays over and over without sound, as an item among others.
 */
public class VideoPlayerView extends VideoView {

    public VideoPlayerView(Context context) {
        super(context);
    }

    public void setVideo(String url) {
        setOnPreparedListener(player -> {
            player.setLooping(true);
            player.setVolume(0f, 0f);
            start();
        });
        setVideoURI(Uri.parse(url));
    }
}

/*
 * Plays one video for the current item and posts the item as selected when playback ends. A URL
 * ending in .mp4, in any case, is played as given. Anything else is resolved through
 * ImageResources to a raw resource name in the app package.
 */
package app.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import resourceids.LayoutIds;
import app.resources.ResourceIds;

import com.selbero.azimov.model.ImageResources;

/**
 * Fragment for simply showing a video
 */
public class VideoFragment extends BaseItemFragment {

    private VideoView videoView;
    private String extension = ".mp4";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final String url = item.getInterstitialForegroundUrl();
        // The URL is lowercased only for this test, so "Intro.MP4" matches, while the original URL
        // is the one that gets parsed.
        final String lowerCaseUrl = url.toLowerCase();
        Uri video = null;
        if (lowerCaseUrl.endsWith(extension)) {
            video = Uri.parse(url);
        } else {
            // otherwise treat it as the name of a raw resource
            final String uri = ImageResources.getString(url)
                    .replaceFirst("(?i)" + extension, "");
            // The resolved name has its first case-insensitive match of the extension pattern
            // removed before lookup, since raw resource names carry no extension.
            final String pkg = getActivity().getPackageName();
            final int res = getResources().getIdentifier(uri, "raw", pkg);
            // The android.resource URI is built from the package name and the numeric resource id.
            video = Uri.parse("android.resource://" + pkg + "/" + res);
        }
        // videoView is assigned in onViewCreated, which must have run before this. When playback ends, the
        // item is posted as selected.
        videoView.setVideoURI(video);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                postItemSelected();
            }
        });
        videoView.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentVideo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoView = view.findViewById(ResourceIds.videoView);
    }
}

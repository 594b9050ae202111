/*
 * Plays a video that is bundled as a raw resource, named by the navigation's target URL, in a
 * VideoView with standard media controls. onViewCreated finds the view and builds the resource
 * Uri, setupVideo attaches the controls and listeners, and onResume and onPause then start and
 * pause playback. A progress view shows from setup until the player reports that it is prepared.
 * Screen tracking is turned off for this fragment.
 */
package app.ui;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;

import resourceids.LayoutIds;
import app.resources.ResourceIds;

public class VideoPlayerFragment extends BaseLifecycleFragment {

    private VideoView videoView;
    private String videoUrl;
    /**
     * Completion callback used only when the host activity does not itself implement
     * OnCompletionListener.
     */
    private OnCompletionListener completionListener;


    private void setLoadingVisible(boolean visible) {
        final View contentView = getView();
        // No-op once the content view is gone.
        if (contentView != null) {
            final View progressBar = contentView.findViewById(ResourceIds.progress);
            // The layout must contain the progress view; false hides it with GONE, so it takes no
            // space.
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.videoLayout, container, false);
    }

    @Override
    protected boolean shouldTrackScreen() {
        // Returning false keeps BaseLifecycleFragment.onCreate from passing this fragment to
        // ScreenTracker.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // videoView is set only in onViewCreated, so pause and start are skipped before that.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // Runs on every resume, including the first one after setup, so playback continues
            // from where onPause stopped it.
            videoView.start();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(ResourceIds.videoView);

        if (!TextUtils.isEmpty(getNav().getTargetUrl())) {
            videoUrl = "android.resource://" + Controller.getContext().getPackageName() + "/raw" + "/" + getNav().getTargetUrl();
        }

        // With no address there is no video to play.
        if (videoUrl != null) {
            setupVideo();
        }
    }

    protected void setupVideo() {
        final Uri videoUri = Uri.parse(videoUrl);
        final MediaController mediaController = new MediaController(videoView.getContext());
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                setLoadingVisible(false);
            }
        });
        videoView.requestFocus();
        final FragmentActivity parent = getActivity();
        // A listener provided by the activity takes precedence over the completionListener field.
        if (parent instanceof OnCompletionListener) {
            videoView.setOnCompletionListener((OnCompletionListener) getActivity());
        } else if (completionListener != null) {
            videoView.setOnCompletionListener(completionListener);
        }
        // The progress view stays visible until onPrepared hides it.
        setLoadingVisible(true);
    }
}

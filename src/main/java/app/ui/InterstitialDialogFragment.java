package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.DrawableUtils;
import com.selbero.azimov.model.ImageResources;

import java.lang.ref.WeakReference;

import app.search.AnalyticsModule;

import app.resources.ColorIds;
import app.resources.DimenRes;
import resourceids.LayoutIds;
import app.resources.ResourceIds;
import app.resources.TextDefaults;
import app.resources.ThemeIds;

import util.AppUtils;
import app.util.ImageLoader;
import util.Logger;

import app.config.AppConfig;
import config.BuildInfo;
import app.config.NavigationConfig;

import app.game.AnalyticsEvent;
import app.game.GameApi;

import disposal.DisposableBag;
import reactive.Stream;
import tracking.AdController;
import uithread.MainThreadSchedulers;
import workers.WorkerSchedulers;

/**
 * Fullscreen advertisement splash page backed by the configured image and click URL.
 */
public class InterstitialDialogFragment extends DialogFragment {

    private static final String TAG = "InterstitialDialogFragment";

    /**
     * Holds the image-load subscription so onPause can dispose it. Without this, a load that finishes
     * later would still call showImage.
     */
    private final DisposableBag disposables = new DisposableBag();
    /**
     * Starts as an empty reference so get() can always be called. It stays empty unless the
     * attaching context implements InterstitialListener, and in that case skip taps and failed
     * loads do nothing.
     */
    private WeakReference<InterstitialListener> listenerRef = new WeakReference<>(null);
    private RelativeLayout containerLayout;
    private ImageView adImageView;
    private TextView skipButton;
    private Bitmap backgroundBitmap;

    private AdController adController;

    /**
     * Notifies the host when the interstitial should be dismissed.
     */
    public interface InterstitialListener {
        /** Called when the interstitial should be removed from view. */
        void dismiss();
    }

    /**
     * Captures the host activity listener for dismissal callbacks.
     *
     * @param context activity context implementing {@link InterstitialListener}
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        if (context instanceof InterstitialListener) {
            // Held weakly so this fragment does not keep the host activity reachable.
            listenerRef = new WeakReference<>((InterstitialListener) context);
        }
    }

    /**
     * Applies the dialog theme and captures the ad event helper.
     *
     * @param savedInstanceState previous UI state
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created, or the style and theme are not applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeIds.dialogTheme);
        adController = AppRegistry.getInstance().forClass(AnalyticsModule.class).build();
    }

    /**
     * Inflates the interstitial layout.
     *
     * @param inflater  layout inflater
     * @param container optional parent container
     * @param savedInstanceState previous UI state
     * @return inflated view
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                          final ViewGroup container,
                          final Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.interstitialLayout, container, false);
    }

    /**
     * Clears the image and recycles the bitmap.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The bitmap is detached from the view first, because drawing a recycled bitmap throws.
        if (adImageView != null) {
            adImageView.setImageBitmap(null);
        }

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * Disposes pending async work.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cancels an image load still in flight, so showImage never runs after this point.
        disposables.dispose();
    }

    /**
     * Loads the ad image once the fragment becomes active.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every call reloads the image and rebinds both click listeners, not just the first one.
        setupViews();
    }

    /**
     * Binds to view references and applies immersive system UI.
     *
     * @param view inflated root view
     * @param savedInstanceState previous UI state
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        containerLayout = view.findViewById(ResourceIds.interstitialContainer);
        adImageView = containerLayout.findViewById(ResourceIds.interstitialImage);
        skipButton = containerLayout.findViewById(ResourceIds.interstitialSkip);
        // Stays hidden until showImage has a drawable, so an empty frame is never shown. A failed
        // load dismisses instead of revealing it.
        containerLayout.setVisibility(View.GONE);

        // Enable edge-to-edge mode for the dialog and its container
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final Dialog dialog = getDialog();
            if (dialog != null) {
                final Window window = dialog.getWindow();
                if (window != null) {
                    // Allow drawing under system bars
                    window.setDecorFitsSystemWindows(false);
                }
            }
        } else {
            // LAYOUT_STABLE keeps the insets constant while the bars show or hide, so the content
            // does not shift.
            containerLayout.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
    }

    /**
     * Loads the ad image, styles the skip button and wires the image click.
     */
    private void setupViews() {
        loadAdImage();
        styleSkipButton();

        // Read once per setupViews and captured by the listener. A changed URL is only picked up
        // on the next call.
        final String url = BuildInfo.getClickUrl();

        adImageView.setOnClickListener(v -> onImageClicked(url, v));
    }

    /**
     * Builds a drawable for the current orientation and size. If no config image is provided,
     * falls back to the configured fallback image resource.
     *
     * @param size surface size to render into
     * @return drawable (from config or fallback resource)
     */
    private Drawable createDrawable(final ImageLoader.Size size) {
        final Context context = Controller.getContext();
        final Resources res = context.getResources();
        Bitmap bitmap = null;

        // Landscape tries its own image first and falls back to portrait. Portrait orientation
        // never asks for the landscape image.
        final boolean isLandscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            bitmap = BuildInfo.getLandscapeImage(size.getWidth(), size.getHeight());
        }

        if (bitmap == null) {
            bitmap = BuildInfo.getPortraitImage(size.getWidth(), size.getHeight());
        }

        // Only when both configured images are missing does the bundled resource fill in.
        if (bitmap == null) {
            return DrawableUtils.getDrawable(context, BuildInfo.getFallbackImageRes());
        }

        backgroundBitmap = bitmap;
        return new BitmapDrawable(res, bitmap);
    }

    /**
     * Opens the configured URL, logs analytics, and publishes a click event.
     *
     * @param url desired destination
     * @param v   clicked view
     */
    private void onImageClicked(final String url, final View v) {
        // An invalid or missing URL skips navigation and the click metric. The click event below
        // is still published either way.
        if (AppUtils.isValidUrl(url)) {
            AppUtils.openUrl(getActivity(), url);
            GameApi.getInstance().sendAction(AnalyticsEvent.INTERSTITIAL_CLICK);
        }

        adController.subscribe(new ClickEvent(url), InterstitialDialogFragment::keepClickEvent);
    }

    /**
     * Dismisses the interstitial when the skip button is tapped.
     *
     * @param v skip view
     */
    private void onSkipClicked(final View v) {
        final InterstitialListener listener = listenerRef.get();

        if (listener != null) {
            listener.dismiss();
        }
    }

    /**
     * Loads the ad image on a background thread.
     */
    private void loadAdImage() {
        int width = adImageView.getWidth();
        int height = adImageView.getHeight();

        // Before the first layout pass the view measures 0, so a 0 on either side switches to the
        // full screen size. For example, 1080x0 becomes the screen's width and height.
        if (width == 0 || height == 0) {
            width = ImageLoader.getScreenWidth(Controller.getContext());
            height = ImageLoader.getScreenHeight(Controller.getContext());
        }

        final ImageLoader.Size size = new ImageLoader.Size(width, height);

        // createDrawable may decode bitmaps, so it runs on the io scheduler. showImage touches
        // views, so it runs on the main thread.
        disposables.add(Stream
                .just(size)
                .map(this::createDrawable)
                .subscribeOn(WorkerSchedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(this::showImage, error -> {
                    logError(error);
                    showImage(null);
                }));
    }

    /**
     * Renders the loaded ad image.
     *
     * @param drawable loaded drawable, or {@code null} if load failed
     */
    private void showImage(final Drawable drawable) {
        // A null drawable or a missing image view ends the interstitial through the listener,
        // rather than leaving an invisible dialog open.
        if (adImageView != null && drawable != null) {
            adImageView.setImageDrawable(drawable);
            containerLayout.setVisibility(View.VISIBLE);

            // Published only after the image is actually visible.
            adController.subscribe(new ShownEvent(), InterstitialDialogFragment::keepShownEvent);
        } else {
            final InterstitialListener listener = listenerRef.get();
            if (listener != null) {
                listener.dismiss();
            }
        }
    }

    /**
     * Logs image load errors.
     *
     * @param t raised exception
     * @throws Exception propagate checked failure
     */
    private static void logError(final Throwable t) throws Exception {
        Logger.error(TAG, t.getMessage());
    }

    /**
     * Applies styling and click handler to the skip button when enabled.
     */
    private void styleSkipButton() {
        // When disabled, the button is not styled and gets no click listener, so skip cannot
        // dismiss.
        if (AppConfig.isInterstitialEnabled()) {
            final Context context = requireContext().getApplicationContext();

            final int backgroundColor = ImageResources.getColor(context, ColorIds.interstitialSkipBackground);
            skipButton.setBackgroundColor(backgroundColor);
            skipButton.setText(NavigationConfig.getSkipText());
            skipButton.setTextSize(ImageResources.getDimen("interstitial_skip_textSize", DimenRes.skipTextSize));
            skipButton.setTypeface(null, ImageResources.getInt("interstitial_skip_textStyle", TextDefaults.skipTextStyle));

            final int textColor = ImageResources.getColor(context, ColorIds.interstitialSkipText);
            skipButton.setTextColor(textColor);

            final ViewGroup.LayoutParams layoutParams = skipButton.getLayoutParams();
            // The alignment rule only applies inside a RelativeLayout. Any other parent keeps its
            // params unchanged.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                int textAlign = ImageResources.getInt("interstitial_skip_textAlign", TextDefaults.skipTextAlign);
                // The configured integer is used directly as a RelativeLayout rule verb.
                params.addRule(textAlign);
            }

            skipButton.setOnClickListener(this::onSkipClicked);
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the click event through unchanged.
     */
    private static ClickEvent keepClickEvent(final ClickEvent event) {
        return event;
    }

    /**
     * Passes the shown event through unchanged.
     */
    private static ShownEvent keepShownEvent(final ShownEvent event) {
        return event;
    }

}

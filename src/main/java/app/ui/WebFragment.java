/*
 * Shows the current navigation target in a WebView, or sends it elsewhere. loadContent picks one
 * of several routes: an external app, a bundled asset page, a remote URL loaded by GET or POST,
 * full-screen video, inline HTML, or page HTML written to internal storage and served through
 * WebViewAssetLoader. onSetup configures the WebView, then asks for login, restores saved history
 * or calls loadContent; a login event calls loadContent again. ViewClient sends in-page links to
 * email, video, dialer, other apps or PDF handling, and ChromeClient drives the progress bar and
 * the file chooser. Web file uploads run chooser dialog, permission request (7 or 8), camera
 * (13242) or gallery (1), then onActivityResult, which answers and clears the pending callback.
 */
package app.ui;

import com.squareup.otto.Subscribe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.webkit.WebViewAssetLoader;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.PageContent;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.view.AzimovWebView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

import app.favorites.Nav;
import resourceids.LayoutIds;
import app.resources.ColorAndViewIds;
import app.resources.AppDrawables;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.services.Scheduler;

import app.search.AnalyticsModule;

import util.AppUtils;
import app.util.FeatureChecks;
import app.util.ImageLoader;
import util.Logger;
import app.util.UrlFormatter;

import app.notify.ToastBuilder;

import app.events.EventPublisher;
import app.events.ExternalLinkEvent;
import app.events.PageContentEvent;
import app.events.WebPageEvent;

import app.config.AppConfig;
import config.BuildInfo;

import app.permissions.FeaturePermissions;

/**
 * currentUrl is written by loadContent and onViewCreated, and read by the browser menu item and
 * onSaveInstanceState. At most one file callback of each kind is kept pending at a time.
 */
public class WebFragment extends BaseFragment {

    /**
     * The web view.
     */
    protected AzimovWebView webView;
    /**
     * The current url.
     */
    protected String currentUrl;
    /**
     * The vertical scroll position to restore when a page finishes loading.
     */
    private int scrollY = 0;
    /**
     * The landscape requested key.
     */
    private String landscapeRequestedKey = "LANDSCAPE_REQUESTED_KEY";
    /**
     * The landscape requested.
     */
    private boolean landscapeRequested;
    /**
     * The URL key.
     */
    private String urlKey = "URL_KEY";
    /**
     * The video view.
     */
    private VideoView videoView;
    /**
     * The progress bar.
     */
    private ProgressBar progressBar;
    /**
     * Callback for file/image choosing
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-URI counterpart of filePathCallback. onActivityResult answers it only when filePathCallback is
     * null.
     */
    private ValueCallback<Uri> singleFileCallback;
    /**
     * Camera image URI and file path for saving photos
     */
    private Uri cameraUri;
    /**
     * Stored as a "file:" URI string of the capture file. onActivityResult uses it only when the result intent
     * carries no data.
     */
    private String cameraFilePath;
    /**
     * Permissions needed to take a photo or to pick a file from storage
     */
    private FeaturePermissions cameraPermission = new FeaturePermissions(Manifest.permission.CAMERA);
    /**
     * Camera requests use code 8 and storage requests use code 7. The switch in onRequestPermissionsResult must use the
     * same codes.
     */
    private FeaturePermissions storagePermission = new FeaturePermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * Posts the detail event.
     */
    protected void postDetailEvent() {
        // Picks the event type in order. External navigation gives ExternalLinkEvent, a page id of
        // 0 or more gives PageContentEvent, and anything else gives WebPageEvent, for example page
        // -1.
        Nav nav = getNavigation();
        if (nav != null) {
            EventPublisher.publish(nav.isOpenExternally() ? new ExternalLinkEvent(nav) :
                    nav.getPage() > -1 ? new PageContentEvent(nav, new PageContent(nav.getPage())) :
                            new WebPageEvent(nav));
        }
    }

    /**
     * Handles LoginEvent events.
     *
     * @param event the event
     */
    @Subscribe
    public void onNorteVel(AppServices.LoginEvent event) {
        // This pairs with the forced-login branch of onSetup, which shows login instead of
        // loading. A login event therefore starts the load that was skipped.
        loadContent();
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    protected void onSetup(Bundle savedInstanceState) {
        // The views are looked up again here because every setting below needs webView to be
        // non-null.
        webView = getView().findViewById(ResourceIds.web_view);
        progressBar = getView().findViewById(ResourceIds.web_progress);
        // A configured user agent replaces the WebView default; an empty value leaves the default.
        // loadContent may later override it for twitter.com pages.
        String agent = AppConfig.getUserAgent();
        if (!TextUtils.isEmpty(agent)) {
            webView.getSettings().setUserAgentString(agent);
        }
        // Both clients are installed before any load, so the first navigation already goes through
        // their routing and progress handling.
        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(AppConfig.useWideViewPort());
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        // Cache mode is changed only when web caching is enabled. Online it uses normal cache
        // rules; offline it uses cached copies even when they have expired.
        if (AppConfig.isWebCacheEnabled()) {
            if (FeatureChecks.isNetworkAvailable()) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }
        // Touch handling only requests focus; downloads are only logged.
        webView.setOnTouchListener(WebFragment::onWebViewTouch);
        webView.setDownloadListener(WebFragment::onDownloadStart);
        Nav nav = getNavigation();
        // A forced-login page is not loaded until the user logs in; onNorteVel loads it then.
        if (nav != null && nav.isForceLogin() && !AppServices.getInstance().isLoggedIn()) {
            AppServices.getInstance().showLogin(getActivity(), null);
        } else {
            // restoreState returns null when it cannot rebuild the history. In that case, or with
            // no saved state, the page is loaded fresh.
            WebBackForwardList restoredHistory = savedInstanceState == null ? null : webView.restoreState(savedInstanceState);
            if (restoredHistory == null) {
                loadContent();
            }
        }
    }

    /**
     * Focus is requested on press and release so that page input fields can take keyboard input.
     */
    private static boolean onWebViewTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the WebView still scrolls, zooms and
        // clicks as usual.
        return false;
    }

    private static void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
        // No download is started; the URL and MIME type are only written to the log.
        Logger.log("WebView_F", "url: " + url + "\nmimetype: " + mimetype);
    }

    /**
     * Finish activity.
     */
    private void finishActivity() {
        // getActivity can be null once the fragment is detached, and finish is posted from
        // loadContent to run later.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Loads the given url in the web view.
     */
    private void loadUrlInWebView(String url) {
        // This is the UI-thread step used by writeHtmlFile after the page file has been written on
        // a background thread.
        webView.loadUrl(url);
    }

    /**
     * A view client.
     */
    protected class ViewClient extends WebViewClient {
        /**
         * Routes in-page navigation and serves stored page content. Each branch that returns true
         * has handled the URL itself, and the WebView does not load it.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Restores the offset recorded in onStop. Zero is treated as nothing to restore.
            if (scrollY != 0) {
                view.scrollTo(0, scrollY);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Requests on the asset loader's domain under /content/ are served from the content
            // directory; any other URL gets null and is fetched normally.
            return assetLoader.shouldInterceptRequest(request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String urlString = request.getUrl().toString();
            // A mailto link opens an email chooser and the current page is reloaded. With no
            // activity, it falls through to the checks below, which also return false without one.
            if (MailTo.isMailTo(urlString)) {
                Activity activity = getActivity();
                if (activity != null) {
                    MailTo mailTo = MailTo.parse(urlString);
                    activity.startActivity(createEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc()));
                    view.reload();
                    return true;
                }
            }
            Uri uri = Uri.parse(urlString);
            Activity activity = getActivity();
            // Every branch below needs a live activity. When it is missing or finishing, false
            // lets the WebView load the URL itself.
            if (activity != null && !activity.isFinishing()) {
                if (isVideoUrl(urlString)) {
                    AppUtils.LinkOpener.create(getActivity(), urlString).asVideo().fullScreen(true).open();
                    return true;
                } else if (getString(StringIds.app_url_scheme).equalsIgnoreCase(uri.getScheme())) {
                    AppUtils.LinkOpener.create(getActivity(), urlString).open();
                    return true;
                } else if (urlString.startsWith("tel:")) {
                    AppUtils.dial(getActivity(), getString(StringIds.dial_chooser_title), uri);
                    return true;
                } else if (urlString.startsWith("https://play.google.com/store/apps/details?id=")) {
                    AppUtils.LinkOpener.create(getActivity(), urlString).externally().open();
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // GET_RESOLVED_FILTER fills resolve.filter. The app is only handed the link
                    // when its matched filter lists this URI's authority; a filter that declares
                    // no authorities fails the check.
                    ResolveInfo resolve = activity.getPackageManager()
                            .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
                    if (resolve != null && resolve.filter != null && resolve.filter.hasDataAuthority(uri)) {
                        activity.startActivity(intent);
                        return true;
                    }
                    // PDF links are opened by AppUtils.openPdf or wrapped in the Drive viewer,
                    // depending on config. The viewer-URL test keeps an already wrapped link from
                    // being wrapped again.
                    if (urlString.contains(".pdf") && !urlString.contains("drive.google.com/viewerng/viewer?")) {
                        if (!AppConfig.useGooglePdfViewer()) {
                            AppUtils.openPdf(urlString, getActivity());
                            return true;
                        }
                        urlString = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + urlString;
                    }
                    // Anything left is loaded in this WebView after formatUrl, and true is
                    // returned because the load was started explicitly.
                    view.loadUrl(AppUtils.formatUrl(urlString));
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Runs on the Scheduler thread from loadContent. It rewrites quote-plus-three-slash references
     * to the app scheme, so href="///x" becomes href="<scheme>:///x". It then writes the result as
     * UTF-8 and posts the load to the UI thread. Null HTML writes nothing and loads nothing.
     */
    private void writeHtmlFile(PageContent content, File file, String url) {
        String html = content.getHtml();
        if (html != null) {
            String newHtml = html.replaceAll("\"\\/\\/\\/", "\"" + getString(StringIds.app_url_scheme) + ":///");
            try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(file))) {
                bufferedSink.writeUtf8(newHtml);
                // The load is posted only after the write succeeds; an IOException skips it and is
                // logged instead.
                AppUtils.runOnUiThread(() ->
                        loadUrlInWebView(url));
            } catch (IOException e) {
                Logger.log("WebView_F", e.getMessage());
            }
        }
    }

    /**
     * Handle video playback error
     *
     * @return true if the error was handled
     */
    private boolean onVideoError(ProgressDialog progress, MediaPlayer player, int what, int extra) {
        // Undoes what playVideo set up: the page is shown again, the spinner closes and full
        // screen ends. Returning false leaves VideoView's own error handling in place.
        webView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        progress.dismiss();
        AppUtils.exitFullScreen(getActivity());
        return false;
    }

    /**
     * Handle when video is ready to playback.
     */
    private static void onVideoPrepared(ProgressDialog progress, MediaPlayer player) {
        // Playback starts only once the media is prepared, and the loading dialog closes at the
        // same moment.
        progress.dismiss();
        player.start();
    }

    /**
     * When the view in browser item is clicked.
     *
     * @return true if the item click was handled
     */
    private boolean onViewInBrowser(MenuItem item) {
        // currentUrl is non-empty here, because onCreateOptionsMenu adds this item only in that
        // case.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.formatUrl(currentUrl))));
        return true;
    }

    /**
     * The chrome client.
     */
    protected class ChromeClient extends WebChromeClient {
        /**
         * Starts at 0. The bar is made visible when progress moves away from 0. Example: 0→10
         * shows the bar at 10, another 10 is ignored, and 100 hides it.
         */
        private int lastProgress;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only react to changed progress values
            if (paused) {
                // While paused, the bar is always hidden.
                progressBar.setVisibility(View.GONE);
            } else if (newProgress != lastProgress) {
                if (lastProgress == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // If the page is not finished, update the progress as-is.
                if (newProgress < 100) {
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                lastProgress = newProgress;
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> newFilePathCallback,
                                         FileChooserParams fileChooserParams) {
            // A chooser still waiting is answered with null first, so its page stops waiting and
            // only the new callback stays pending.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            filePathCallback = newFilePathCallback;
            showFileChooser();
            // Returning true tells the WebView that the app will answer the callback later.
            return true;
        }
    }

    private void showFileChooser() {
        // The array order decides the index passed to onChooserItemClick: 0 is camera, 1 is
        // gallery and 2 is cancel.
        final String[] options = {getString(StringIds.chooser_camera), getString(StringIds.chooser_gallery), getString(StringIds.chooser_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(StringIds.chooser_title);
        builder.setItems(options, this::onChooserItemClick);
        // Cancelling the dialog answers any pending callbacks with null, so the page is not left
        // waiting.
        builder.setOnCancelListener(this::onChooserCancel);
        builder.show();
    }


    private void onChooserItemClick(DialogInterface dialog, int which) {
        // The cancel option reaches the default case. dialog.cancel() then fires the cancel
        // listener, which clears the callbacks.
        switch (which) {
            case 0:
                // Camera
                if (cameraPermission.isGranted()) {
                    launchCamera();
                } else {
                    // The gallery pick uses request code 1 and the camera uses 13242. onActivityResult handles
                    // both codes.
                    cameraPermission.request(StringIds.camera_permission_rationale, this, 8);
                }
                break;
            case 1:
                // Gallery
                if (storagePermission.isGranted()) {
                    // A granted permission leads straight to the gallery picker with request code
                    // 1. Otherwise the request uses code 7, which onRequestPermissionsResult
                    // handles.
                    ImageLoader.pickImage(this, 1);
                } else {
                    storagePermission.request(StringIds.storage_permission_rationale, this, 7);
                }
                break;
            default:
                dialog.cancel();
        }
    }

    /**
     * Runs only when the dialog is cancelled. Picking camera or gallery leaves the callbacks for
     * onActivityResult to answer.
     */
    private void onChooserCancel(DialogInterface dialog) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (singleFileCallback != null) {
            singleFileCallback.onReceiveValue(null);
            singleFileCallback = null;
        }
    }

    private void launchCamera() {
        // The request carries either an intent and a target file, or an error message for the
        // toast below.
        ImageLoader.CameraRequest request = ImageLoader.createCameraRequest(requireContext(), getString(StringIds.capture_file_name));
        if (request.intent != null && request.file != null) {
            // Both forms of the capture file are kept for later. cameraUri is passed to
            // applyCaptureResult, and cameraFilePath is the fallback result when no data comes
            // back.
            cameraUri = AppUtils.getFileUri(Controller.getAppContext(), request.file);
            // The "file:" prefix makes Uri.parse yield a file-scheme URI for the fallback in onActivityResult.
            cameraFilePath = "file:" + request.file.getAbsolutePath();
            startActivityForResult(request.intent, 13242);
        } else {
            ToastBuilder.builder().setMessage(request.error).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera (13242) and gallery (1) results share one path. Camera results often carry no
        // data, which is why the cameraFilePath fallback exists.
        if (requestCode == 13242 || requestCode == 1) {
            if (data != null) {
                AppUtils.applyCaptureResult(data, cameraUri);
            }
            if (filePathCallback != null) {
                // The result stays null when the user cancels, which tells the page no file was
                // chosen. A gallery pick gives one content URI, and a camera shot without data
                // gives the file: path.
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        results = new Uri[]{Uri.parse(data.getDataString())};
                    } else if (cameraFilePath != null) {
                        results = new Uri[]{Uri.parse(cameraFilePath)};
                    }
                }
                // The callback is cleared right after it is answered, so it is called only once.
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            } else if (singleFileCallback != null) {
                Uri result = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        result = Uri.parse(data.getDataString());
                    } else if (cameraFilePath != null) {
                        result = Uri.parse(cameraFilePath);
                    }
                }
                singleFileCallback.onReceiveValue(result);
                singleFileCallback = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the browser item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item is added only when config enables it and a URL has been set.
        if (AppConfig.showViewInBrowser() && !TextUtils.isEmpty(currentUrl)) {
            Drawable drawable = ContextCompat.getDrawable(requireActivity(), AppDrawables.browser_icon);
            ImageResources.tintDrawable(getAppContext(), drawable, ColorAndViewIds.menu_icon_tint);
            MenuItem browserItem = menu.add("View in Browser").setIcon(drawable).setOnMenuItemClickListener(this::onViewInBrowser);
            browserItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(LayoutIds.fragment_web_view, container, false);
    }

    /**
     * Checks if the specified URL is for a video.
     *
     * @param url the URL
     * @return true if the URL is for a video
     */
    protected boolean isVideoUrl(String url) {
        return url.endsWith(".m3u8") ||
                url.startsWith("rtsp://") ||
                url.endsWith(".mp4");
    }

    @Override
    public void onPause() {
        // Shows the action bar container again if loadContent hid it for a hideActionbar entry.
        Activity activity = getActivity();
        if (activity != null) {
            View actionBar = activity.findViewById(ResourceIds.action_bar_container);
            if (actionBar != null) {
                actionBar.setVisibility(View.VISIBLE);
            }
        }
        // Pauses WebView processing; onResume calls webView.onResume to undo it.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The codes match those passed in onChooserItemClick. A grant continues with the gallery
        // or camera, and a denial asks again with the rationale.
        switch (requestCode) {
            case 7:
                // Storage
                if (storagePermission.wasGranted(grantResults)) {
                    ImageLoader.pickImage(this, 1);
                } else {
                    storagePermission.request(StringIds.storage_permission_rationale, this, 7);
                }
                break;
            case 8:
                // Camera
                if (cameraPermission.wasGranted(grantResults)) {
                    launchCamera();
                } else {
                    cameraPermission.request(StringIds.camera_permission_rationale, this, 8);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with webView.onPause() in onPause.
        webView.onResume();
        // Runs on every resume, so the matching detail event is published each time the fragment
        // comes back.
        postDetailEvent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onViewCreated. The WebView's own history goes through saveState here
        // and restoreState in onSetup.
        outState.putBoolean(landscapeRequestedKey, landscapeRequested);
        outState.putString(urlKey, currentUrl);
        // Stores the WebView's back/forward history, which onSetup's restoreState reads back.
        webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Stops any playback and leaves the full screen that playVideo entered.
        if (videoView != null) {
            videoView.stopPlayback();
            AppUtils.exitFullScreen(getActivity());
        }
        if (webView != null) {
            // Records the offset that ViewClient.onPageFinished restores on the next page load.
            scrollY = webView.getScrollY();
        }
        // Returns orientation to the sensor and clears the flag, so a later loadContent can force
        // landscape again.
        if (landscapeRequested) {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            landscapeRequested = false;
        }
        // The cast assumes an AppCompatActivity host. The action bar hidden by loadContent is
        // shown again.
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the views again after onSetup's lookups, since the same view ids are used here.
        videoView = view.findViewById(ResourceIds.video_view);
        webView = view.findViewById(ResourceIds.web_view);
        progressBar = view.findViewById(ResourceIds.web_progress);
        // A black background shows behind the video view and any area the page leaves uncovered.
        view.setBackgroundColor(Color.BLACK);
        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState stored. Each key is read only if present, so
            // missing keys keep the field defaults.
            if (savedInstanceState.containsKey(landscapeRequestedKey)) {
                landscapeRequested = savedInstanceState.getBoolean(landscapeRequestedKey);
            }
            if (savedInstanceState.containsKey(urlKey)) {
                currentUrl = savedInstanceState.getString(urlKey);
            }
        }
    }

    /**
     * Load the content from an external url, parsed html file or local html page
     */
    protected void loadContent() {
        // Nothing loads without a navigation entry or an attached activity.
        Nav nav = getNavigation();
        if (nav == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // External entries are tracked, formatted and sent to another app, and this activity is
        // finished on success. If no app handles the link, a toast is shown and loading continues
        // in the WebView below.
        if (nav.isOpenExternally()) {
            AppRegistry.getInstance().get(AnalyticsModule.class).getTracker().track(new ExternalLinkAction(nav), pass -> pass);
            Context context = Controller.getAppContext();
            UrlFormatter formatter = AppRegistry.getInstance().getUrlFormatter();
            String url = formatter.format(context, nav.getTargetUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            String fallback = nav.getFallbackUrl();
            // Example: a custom-scheme target with no handler and a valid https fallback switches
            // the intent to the formatted fallback.
            if (activities.size() == 0 && AppUtils.isValidUrl(fallback)) {
                intent.setData(Uri.parse(formatter.format(context, fallback)));
            }
            // The activity list is queried again because the intent data may have just been
            // swapped for the fallback.
            if (packageManager.queryIntentActivities(intent, 0).size() > 0) {
                startActivity(intent);
                AppUtils.runOnUiThread(this::finishActivity);
                return;
            } else {
                ToastBuilder.builder().setMessage(StringIds.no_app_found).show();
            }
        }
        // Both the support action bar and its container view are hidden; onPause and onStop show
        // them again.
        if (nav.isHideActionbar()) {
            if (activity instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
                View actionBarView = activity.findViewById(ResourceIds.action_bar_container);
                if (actionBarView != null) {
                    actionBarView.setVisibility(View.GONE);
                }
            }
        }
        // The flag stops repeated orientation requests and tells onStop to restore the sensor
        // orientation.
        if (nav.isForceLandscape() && !landscapeRequested) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            landscapeRequested = true;
        }

        // URL priority: a bundled asset page if one exists, then the nav target, then the build
        // web URL, then the build fallback URL.
        currentUrl = nav.getTargetUrl();
        String htmlName = nav.getBundleFilename();

        if (!TextUtils.isEmpty(htmlName)) {
            try {
                String[] files = getResources().getAssets().list("html");
                if (files != null && Arrays.asList(files).contains(htmlName + ".html")) {
                    currentUrl = "file:///android_asset/html/" + htmlName + ".html";
                }
            } catch (IOException e) {
                Logger.log("WebView_F", e.getMessage());
            }
        }

        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = BuildInfo.getWebUrl();
        }
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = BuildInfo.getFallbackWebUrl();
        }
        // The URL is formatted before the PDF, twitter and video checks, so those checks see the
        // final form.
        if (!TextUtils.isEmpty(currentUrl)) {
            UrlFormatter formatter = AppRegistry.getInstance().getUrlFormatter();
            currentUrl = formatter.format(getAppContext(), currentUrl);
            if (currentUrl.contains(".pdf")) {
                if (AppConfig.useGooglePdfViewer()) {
                    currentUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + currentUrl;
                }
            }
            if (currentUrl.contains("twitter.com")) {
                String twitterUrl = nav.getTargetUrl();
                if (twitterUrl.contains("twitter.com")) {
                    twitterUrl = "https://mobile.twitter.com/" + twitterUrl.substring(twitterUrl.indexOf("twitter.com") + 11);
                    if (twitterUrl.contains("//#!/")) {
                        twitterUrl = twitterUrl.replace("//#!/", "/");
                    }
                    String twitterUserAgent = "Mozilla/5.0 (Linux; U; Android 2.0; en-us; " +
                            "Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/" +
                            "4.0 Mobile Safari/530.17";
                    webView.getSettings().setUserAgentString(twitterUserAgent);
                }
                loadPage(twitterUrl, null);
            } else if (isVideoUrl(currentUrl)) {
                playVideo(Uri.parse(currentUrl));
            } else {
                // Back navigation is set from the nav entry before a GET or POST load of the page.
                webView.backEnabled = nav.canGoBack();
                String postData = nav.getPostData();
                loadPage(currentUrl, postData);
            }
        } else if (!TextUtils.isEmpty(nav.getHtml())) {
            String html = nav.getHtml();
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        } else if (nav.getPage() > -1) {
            final long pageId = nav.getPage();
            final PageContent content = new PageContent(pageId);
            final File file = content.getHtmlFile();
            String url = "https://appassets.androidplatform.net/content/" + pageId + ".html";
            if (!file.exists()) {
                Scheduler.getInstance().execute(() ->
                        writeHtmlFile(content, file, url));
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * asset loader
     **/
    final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
            .addPathHandler("/content/", new WebViewAssetLoader.InternalStoragePathHandler(Controller.getAppContext(), PageContent.getContentDir()))
            .build();

    /**
     * Plays the video at the specified URI.
     *
     * @param videoUri the video URI
     */
    protected void playVideo(Uri videoUri) {
        // Full screen entered here is left in onVideoError or onStop.
        AppUtils.enterFullScreen(getActivity());
        // The web view and video view swap visibility; onVideoError swaps them back.
        webView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(videoUri);
        MediaController mediaController = new MediaController(getActivity());
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // This indeterminate dialog stays up until the prepared or error listener dismisses it.
        ProgressDialog progress = ProgressDialog.show(getActivity(),
                getString(StringIds.video_loading_title),
                getString(StringIds.video_loading_message),
                true);
        videoView.setOnErrorListener((player, what, extra) -> onVideoError(progress, player, what, extra));
        videoView.setOnPreparedListener(player -> onVideoPrepared(progress, player));
    }

    /**
     * Creates an email intent to the specified user including a subject and message.
     *
     * @param user    the user
     * @param subject the subject
     * @param message the message
     * @param copyTo  the cc address
     * @return the intent
     */
    protected Intent createEmailIntent(String user, String subject, String message, String copyTo) {
        // ACTION_SEND with message/rfc822 targets email apps. The EMAIL and CC extras are
        // one-element arrays, so a null cc still gives an array holding null.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{user});
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, new String[]{copyTo});
        intent.setType("message/rfc822");
        return intent;
    }

    /**
     * Loads the specified page and data.
     *
     * @param url                   the url
     * @param optionalPostParameter any optional parameters to post to the url
     */
    public void loadPage(String url, String optionalPostParameter) {
        // formatUrl is applied before both the GET and the POST branches.
        String formatUrl = AppUtils.formatUrl(url);
        // Null or empty post data means a plain GET. Otherwise the body is the data's bytes in the
        // platform default charset.
        if (optionalPostParameter == null || optionalPostParameter.length() == 0) {
            webView.loadUrl(formatUrl);
        } else {
            webView.postUrl(formatUrl, optionalPostParameter.getBytes());
        }
    }

    @Override
    public boolean hasCustomContent() {
        // Always reports custom content for this fragment.
        return true;
    }
}

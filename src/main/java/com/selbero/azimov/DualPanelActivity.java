package com.selbero.azimov;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.model.Document;
import com.selbero.azimov.model.Event;
import com.squareup.otto.Subscribe;

import app.config.AppConfig;
import app.content.ContentView;
import app.details.DetailsFragment;
import app.dialogs.ShowDialogEvent;
import app.favorites.Nav;
import app.navigation.OpenRequest;
import app.screen.ScreenMode;
import app.services.DocumentDownloader;
import app.ui.InterstitialDialogFragment;
import app.util.Downloads;
import app.util.EventBus;
import util.Logger;
import util.RouteArgs;

/**
 * The main activity: shows the screen of a navigation, the one in its intent ("navigation" Uri
 * extra, or a link in the app's scheme) or else the home route. On a wide display it has two
 * panels: the screens that ask for the master panel show on the left, the others on the right.
 * Navigations posted on the event bus, and content items posted to be opened, open their screens.
 */
public class DualPanelActivity extends AppCompatActivity implements InterstitialDialogFragment.InterstitialListener {

    private static final String TAG = "DualPanelActivity";

    /** The screen in front, while one is. */
    private static java.lang.ref.WeakReference<DualPanelActivity> resumed = new java.lang.ref.WeakReference<>(null);

    public static DualPanelActivity getResumed() {
        return resumed.get();
    }

    private static final String INTERSTITIAL = "interstitial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Nav.init(this);
        setContentView(R.layout.dual_panel);
        getSupportFragmentManager().addOnBackStackChangedListener(this::showTitle);
        if (savedInstanceState == null) {
            show(navigationOf(getIntent()), false);
            if (AppConfig.isInterstitialEnabled()) {
                new InterstitialDialogFragment().show(getSupportFragmentManager(), INTERSTITIAL);
            }
        }
    }

    /** Closes the interstitial splash. */
    @Override
    public void dismiss() {
        Fragment interstitial = getSupportFragmentManager().findFragmentByTag(INTERSTITIAL);
        if (interstitial instanceof DialogFragment) {
            ((DialogFragment) interstitial).dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        show(navigationOf(intent), true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the first screen has its view, and so its title, once the activity starts
        showTitle();
        EventBus.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = new java.lang.ref.WeakReference<>(this);
    }

    @Override
    protected void onPause() {
        if (resumed.get() == this) {
            resumed.clear();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    /** Whether the display shows the master and slave panels side by side. */
    public boolean isDualPanel() {
        return getResources().getBoolean(R.bool.dual_panel);
    }

    /** The navigation of the intent: its "navigation" extra, its link, or the home route. */
    private static Nav navigationOf(Intent intent) {
        Uri uri = intent.getParcelableExtra(RouteArgs.NAVIGATION);
        if (uri == null) {
            uri = intent.getData();
        }
        return uri != null ? new Nav(uri) : new Nav(AppConfig.getHomeRoute());
    }

    @Subscribe
    public void onShowDialog(ShowDialogEvent event) {
        event.dialog.show(getSupportFragmentManager(), event.tag);
    }

    @Subscribe
    public void onDocumentRequest(Downloads.Request request) {
        String name = Uri.parse(request.url).getLastPathSegment();
        Document document = new Document(
                name == null ? "document.pdf" : name, request.url, "");
        document.setUrl(request.url);
        DocumentDownloader downloader = new DocumentDownloader();
        downloader.download(this, request.url, null, document, (file, mimeType, message, success) -> {
            if (success) {
                downloader.viewPdf(this, request.url, null, document);
            } else {
                downloader.showError(this, message);
            }
        }, null);
    }

    @Subscribe
    public void onOpenRequest(OpenRequest request) {
        onNavigate(request.nav);
    }

    @Subscribe
    public void onNavigate(Nav nav) {
        show(nav, true);
    }

    /** Opens the detail page of a content item, once. */
    @Subscribe
    public void onOpen(Event model) {
        // a list posts the item it opens sticky; once open, a later screen does not open it again
        EventBus.removeSticky(model);
        show(DetailsFragment.forItem(model), new Nav(model), true);
    }

    /**
     * Shows the navigation's screen in its panel; with back, the back key returns from it. A
     * navigation to a content item (its serial on the route of its kind) shows the item's page.
     */
    private void show(Nav nav, boolean back) {
        Event item = TextUtils.isEmpty(nav.getSerial()) ? null : nav.resolveModel();
        Fragment screen = item != null && item.getPath().equals(nav.getPath())
                ? DetailsFragment.forNavigation(nav) : nav.createFragment();
        if (screen == null) {
            Logger.w(TAG, "no screen for " + nav.getPath());
            return;
        }
        if (screen.getArguments() != null && screen.getArguments().getBoolean(RouteArgs.DIALOG)) {
            ((DialogFragment) screen).show(getSupportFragmentManager(), nav.getPath());
            return;
        }
        show(screen, nav, back);
    }

    private void show(Fragment screen, Nav nav, boolean back) {
        ScreenMode mode = screen instanceof ContentView ? ((ContentView) screen).getMode() : ScreenMode.INDEPENDENT;
        boolean slave = isDualPanel() && mode == ScreenMode.SLAVE;
        if (slave) {
            Bundle args = screen.getArguments() == null ? new Bundle() : screen.getArguments();
            args.putString("side", "slave");
            screen.setArguments(args);
        }
        View slavePanel = findViewById(R.id.slave_panel);
        slavePanel.setVisibility(isDualPanel() && mode != ScreenMode.INDEPENDENT ? View.VISIBLE : View.GONE);
        FragmentManager fragments = getSupportFragmentManager();
        FragmentTransaction transaction = fragments.beginTransaction()
                .replace(slave ? R.id.slave_panel : R.id.master_panel, screen);
        if (back && fragments.findFragmentById(R.id.master_panel) != null) {
            transaction.addToBackStack(nav.getPath());
        }
        transaction.commit();
        fragments.executePendingTransactions();
        if (screen instanceof ContentView) {
            ((ContentView) screen).propagateEvent(slave ? ScreenMode.SLAVE : isDualPanel() ? mode : ScreenMode.INDEPENDENT);
        }
        showTitle();
    }

    /** The title of the screen in the master panel. */
    private void showTitle() {
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.master_panel);
        CharSequence title = screen instanceof ContentView ? ((ContentView) screen).getTitle() : null;
        setTitle(title == null || title.length() == 0 ? getString(R.string.app_name) : title);
    }

    @Override
    public void onBackPressed() {
        for (int panel : new int[]{R.id.slave_panel, R.id.master_panel}) {
            Fragment screen = getSupportFragmentManager().findFragmentById(panel);
            if (screen instanceof ContentView && screen.isVisible() && ((ContentView) screen).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}

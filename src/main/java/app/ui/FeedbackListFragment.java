/*
 * Lists feedback sessions for either a completed tab or a pending tab, chosen by a serialized
 * argument. setupContent adds a SessionAdapter to the combined adapter and hides the content.
 * Loader 0 then builds a cursor over the session ids that FeedbackRepository returns for the tab.
 * The loader restarts on every onResume and whenever a FeedbackRepository.RequiredChanged event
 * arrives, because needsEventBus returns true.
 */
package app.ui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.Session;

import java.util.List;

import app.resources.StringIds;

import app.adapters.SessionAdapter;

import app.config.AppConfig;
import app.config.NavigationConfig;

import com.squareup.otto.Subscribe;

import app.repository.FeedbackRepository;

public class FeedbackListFragment extends MasterPaneListFragment {
    private FeedbackViewPagerFragment.FeedbackTab tabType;

    /**
     * This is a method reference to the static openItem, so the listener captures no reference to
     * the fragment.
     */
    protected View.OnClickListener clickListener = FeedbackListFragment::openItem;

    protected SessionAdapter createSessionAdapter() {
        return AppRegistry.getInstance().createSessionAdapter(getActivity(), null, clickListener);
    }

    protected Loader<Cursor> createLoader() {
        // The flag is true only for the COMPLETED tab, so PENDING and any other tab value get the
        // same ids.
        List<Long> ids = FeedbackRepository.getIds(getTabType() == FeedbackViewPagerFragment.FeedbackTab.COMPLETED);
        return Session.queryByIds(getAppContext(), ids);
    }

    private static void openItem(View view) {
        long sessionId = SessionAdapter.getSessionId(view);
        // Ids of zero or below are ignored, so tapping a row without a positive id does nothing.
        if (sessionId > 0)
            new Session(sessionId).show();
    }

    @Override
    public String getEmptyTitle() {
        if (getTabType() == FeedbackViewPagerFragment.FeedbackTab.COMPLETED) {
            return getString(StringIds.tabCompletedTitle);
        } else {
            return getString(StringIds.tabPendingTitle);
        }
    }

    @Override
    public String getEmptySubtitle() {
        return null;
    }

    @Override
    public Drawable getEmptyIcon() {
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 0 is served, which is the id loadFeedback restarts. Any other id gets
        // null.
        if (id == 0) {
            return createLoader();
        }
        return null;
    }

    protected FeedbackViewPagerFragment.FeedbackTab getTabType() {
        // Resolved once and then cached. When getArguments() is null or lacks the key, the tab falls back to
        // PENDING.
        if (tabType == null) {
            if (getArguments() != null && getArguments().containsKey("FeedbackViewPager_Fragment.KEY_TAB_TYPE")) {
                // If the stored value is null, tabType stays null and the lookup runs again on the
                // next call.
                tabType = (FeedbackViewPagerFragment.FeedbackTab) getArguments().getSerializable("FeedbackViewPager_Fragment.KEY_TAB_TYPE");
            } else {
                tabType = FeedbackViewPagerFragment.FeedbackTab.PENDING;
            }
        }

        return tabType;
    }

    protected void loadFeedback() {
        // restartLoader drops any earlier load for id 0, so each call queries again with the
        // current tab and ids.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFeedback();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public CharSequence getTitle() {
        return NavigationConfig.getFeedbackTitle();
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void setupContent() {
        super.setupContent();

        // createSessionAdapter returns a SessionAdapter, which keeps the two casts below valid.
        resultsAdapter = createSessionAdapter();
        ((SessionAdapter) resultsAdapter).setShowHeader(AppConfig.isFeedbackEnabled());
        adapter.addAdapter(resultsAdapter);
        ((SessionAdapter) resultsAdapter).setSelectable(true);

        setContentVisible(false);
    }

    @Subscribe
    public void onRequiredFeedbackChanged(FeedbackRepository.RequiredChanged event) {
        loadFeedback();
    }
}

/*
 * Shows two feedback tabs, pending and completed, in a ViewPager with a sliding tab strip, plus an
 * optional header image. onCreateView inflates the layout and keeps the pager, and onViewCreated
 * then attaches the adapter and the tab strip, which depends on that order. FeedbackPagerAdapter
 * creates each page through AppRegistry and tells it its tab through a serializable argument.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import resourceids.LayoutIds;
import app.resources.ResourceIds;

import util.AppUtils;
import app.util.ImageLoader;
import util.TabStripStyler;

import app.config.AppConfig;
import app.config.NavigationConfig;

public class FeedbackViewPagerFragment extends BaseLifecycleFragment {

    private ViewPager viewPager;

    /**
     * Passed to each page under the "FeedbackViewPager_Fragment.KEY_TAB_TYPE" argument key.
     */
    public enum FeedbackTab {
        PENDING,
        COMPLETED,
    }

    public FeedbackViewPagerFragment() {
    }

    private void openHelpPage(View button) {
        AppUtils.UrlOpener.forUrl(this.getActivity(), AppConfig.getHelpUrl()).open();
    }

    private void loadHeaderImage(View v) {
        ImageView headerImage = v.findViewById(ResourceIds.headerImage);
        String headerUrl = AppConfig.getHeaderImageUrl();
        // The image is shown only when a header URL is configured; otherwise its visibility stays
        // as inflated. Tapping it opens the configured help URL.
        if (!TextUtils.isEmpty(headerUrl)) {
            headerImage.setVisibility(View.VISIBLE);
            ImageLoader.Request.load(headerImage, headerUrl).show();
            headerImage.setOnClickListener(this::openHelpPage);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.layoutFeedbackPager, container, false);
        this.viewPager = v.findViewById(ResourceIds.viewPager);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FeedbackPagerAdapter adapter = new FeedbackPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(adapter);

        PagerSlidingTabStrip tabs = view.findViewById(ResourceIds.tabStrip);
        TabStripStyler.style(tabs);

        // The tab strip is bound only after the pager has its adapter, because it takes its titles
        // from that adapter.
        tabs.setViewPager(this.viewPager);
        tabs.setShouldExpand(true);
        // The store's pending listener is cleared only when it reports pending feedback.
        if (AppRegistry.getInstance().getFeedbackStore().hasPendingFeedback()) {
            AppRegistry.getInstance().getFeedbackStore().setPendingListener(null);
        }

        loadHeaderImage(view);
    }

    public static class FeedbackPagerAdapter extends FragmentPagerAdapter {

        public FeedbackPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible page is resumed; the other page stays at a
            // lower lifecycle state.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the pending tab; every other position gets the completed title.
            if (position == 0) {
                return NavigationConfig.getPendingTabTitle();
            }
            return NavigationConfig.getCompletedTabTitle();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Position 0 gets PENDING and every other position gets COMPLETED, matching the titles
            // above.
            if (position == 0) {
                args.putSerializable("FeedbackViewPager_Fragment.KEY_TAB_TYPE", FeedbackTab.PENDING);
            } else {
                args.putSerializable("FeedbackViewPager_Fragment.KEY_TAB_TYPE", FeedbackTab.COMPLETED);
            }
            Fragment fragment = AppRegistry.getInstance().createFeedbackFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, so only positions 0 and 1 are ever requested.
            return 2;
        }

    }


}

/*
 * Builds the attendee section as a swipeable set of tabs whose list comes from JSON configuration
 * and is parsed once, on first use, into TabInfo entries. The pager adapter reads that cached list
 * for its page count, titles and pages, and makes each page's fragment from the tab's type. After
 * the tabs are set up, the tab named in the navigation request becomes the current page, matched
 * by type name. Back presses and screen modes go to child fragments that implement ContentView,
 * and each resume publishes a TabsChangedEvent.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import app.aroundme.AroundMeFragment;
import app.config.AppConfig;
import app.content.ContentView;
import app.favorites.Nav;
import app.features.AroundMeFeature;
import app.screen.ScreenMode;
import app.events.EventPublisher;
import app.events.TabsChangedEvent;
import util.Logger;

import com.pritelor.core.model.AppRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tabs of the attendee list
 *
 */
public class AttendeeTabsFragment extends BaseTabsFragment {

    /**
     * Cached parsed tabs; null until getTabs() first runs, then reused by the adapter and by
     * setupTabs so both see the same order.
     */
    private List<TabInfo> tabs;

    /**
     * Maps a tab type to a new page fragment; MATCHES pages are built through the "/matches" route
     * rather than a direct class, and only the three listed types produce a fragment.
     */
    private static Fragment createFragmentForTab(TabType type) {
        Fragment f = null;
        switch (type) {
            case ATTENDEES:
                f = new CategoryListFragment();
                break;
            case MATCHES:
                f = new Nav("/matches").createFragment();
                break;
            case AROUND_ME_VENUE:
                f = new AroundMeFragment();
                break;
            default:
                break;
        }
        return f;
    }

    /**
     * Lazily parses the configured tabs JSON, falling back to the default config when the
     * configured value is empty. For example,
     * {"tabs":[{"name":"People","type":"attendees"},{"name":"Nearby","type":"around_me_venue"}]}
     * with AroundMe disabled yields one tab, People/ATTENDEES.
     */
    private List<TabInfo> getTabs() {
        if (tabs == null) {
            String tabsJson = AppConfig.getAttendeeTabs();
            if (TextUtils.isEmpty(tabsJson)) {
                tabsJson = AppConfig.getDefaultAttendeeTabs();
            }

            if (!TextUtils.isEmpty(tabsJson)) {
                try {
                    JSONArray array;
                    // Accepts either an object wrapping a "tabs" array or a bare array, chosen by
                    // whether the text starts with "{".
                    if (tabsJson.startsWith("{")) {
                        JSONObject o = new JSONObject(tabsJson);
                        array = o.getJSONArray("tabs");
                    } else {
                        array = new JSONArray(tabsJson);
                    }
                    tabs = new ArrayList<>(tabsJson.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tabObj = array.getJSONObject(i);
                        String name = tabObj.getString("name");
                        // A type string matching no enum constant makes valueOf throw
                        // IllegalArgumentException, so only that entry is logged and skipped while
                        // the rest of the array is still read.
                        try {
                            TabType type = TabType.valueOf(tabObj.getString("type").toUpperCase(Locale.US));

                            // AROUND_ME_VENUE tabs are kept only while the AroundMe feature is
                            // enabled. Friends tabs have no screen here, so they are not kept.
                            if (type == TabType.FB_FRIENDS || type == TabType.LI_FRIENDS) {
                                continue;
                            }
                            if (type != TabType.AROUND_ME_VENUE || AppRegistry.getInstance().get(AroundMeFeature.class).getSettings().isEnabled()) {
                                tabs.add(new TabInfo(name, type));
                            }
                        } catch (IllegalArgumentException iae) {
                            Logger.error("AttendeeList_Activity_Fragment", "Invalid tag name", iae);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed array or a missing "name" or "type" key discards every tab
                    // parsed so far, leaving an empty list for the fallback below.
                    Logger.error("AttendeeList_Activity_Fragment", "Error when parsing CONFIG_attendee_tabs", e);
                    tabs = new ArrayList<>();
                }

            } else {
                tabs = new ArrayList<>();
            }
        }

        // Guarantees at least one page: an empty result becomes a single untitled ATTENDEES tab,
        // so the adapter never reports zero pages.
        if (tabs.isEmpty()) {
            tabs.add(new TabInfo("", TabType.ATTENDEES));
        }

        return tabs;
    }

    /**
     * A page has been selected
     *
     * @param position the position
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

    }

    /**
     * Back pressed
     *
     * @return boolean flag set to true if the back pressed is handled
     */
    @Override
    public boolean onBackPressed() {
        // When the visible page implements ContentView, its answer is final, even false, and the
        // base class handling is not tried.
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof ContentView) {
            return ((ContentView) fragment).onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, not only the first, so listeners are told again each time the
        // screen returns.
        postTabsChanged();
    }

    /**
     * Apply a given mode to the fragment elements or its sub components
     *
     * @param mode the mode to apply
     */
    @Override
    public void applyMode(ScreenMode mode) {
        // Children that do not implement ContentView are left untouched.
        super.applyMode(mode);

        // Inject the mode to all fragment sub fragments
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof ContentView) {
                    ((ContentView) f).applyMode(mode);
                }
            }
        }
    }

    @Override
    protected PagerAdapter createAdapter() {
        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the activity.
        return new TabsAdapter(getChildFragmentManager());
    }

    @Override
    protected void setupTabs(View view) {
        super.setupTabs(view);


        // Restore the current index if present in the navigation request
        Nav nav = getNavigation();
        if (nav != null) {

            // The requested tab is compared to the enum name ignoring case, for example "matches"
            // selects the MATCHES page; the index counts only tabs that survived filtering, and
            // with no match the pager keeps its default page.
            String tab = nav.getTab();

            if (!TextUtils.isEmpty(tab)) {
                int i = 0;
                for (TabInfo tabInfo : getTabs()) {
                    if (tabInfo.type.name().equalsIgnoreCase(tab)) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                    i++;
                }

            }

        }
    }

    /**
     * Get the view screen type
     *
     * @return the view screen type
     */
    @Override
    public ScreenMode getScreenType() {
        return ScreenMode.MASTER;
    }

    /**
     * Called from onResume.
     */
    protected void postTabsChanged() {
        // Published only when a navigation exists and getContext() is non-null.
        if (getNavigation() != null && getContext() != null) {
            EventPublisher.publish(new TabsChangedEvent(getNavigation()));
        }
    }

    public class TabsAdapter extends FragmentPagerAdapter {
        public TabsAdapter(FragmentManager fm) {
            // With this behavior only the visible page reaches the resumed state; off-screen pages
            // stay at most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return getTabs().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabs().get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives this fragment's own arguments bundle, so children read the same
            // navigation data as the tabs container.
            TabInfo tabInfo = getTabs().get(position);
            Fragment fragment = createFragmentForTab(tabInfo.type);

            fragment.setArguments(getArguments());
            return fragment;
        }
    }

    private enum TabType {
        ATTENDEES, FB_FRIENDS, LI_FRIENDS, MATCHES, AROUND_ME_VENUE
    }

    /**
     * One tab as parsed from config: display title and the type that decides which fragment the
     * page shows.
     */
    private static class TabInfo {
        String title;
        TabType type;

        private TabInfo(String title, TabType type) {
            this.title = title;
            this.type = type;
        }
    }
}

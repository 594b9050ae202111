/*
 * Shows a tabbed list screen with one tab per entry in the app's JSON tab config. The config is
 * parsed in onCreate, the layout and help button are set up in onCreateView, and onViewCreated
 * connects a pager adapter that creates one list fragment per tab to a styled tab strip. Each time
 * the view is created while the device is connected, a sync refresh is also started.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.DialogBuilder;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.SyncService;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import tabs.TabsConfig;

import app.resources.ResourceIds;
import resourceids.LayoutIds;

import org.json.JSONArray;

import help.HelpScreen;

import util.BottomBars;
import util.TabStripStyler;

import app.config.AppConfig;
import app.config.NavigationConfig;

public class NotesTabsFragment extends BaseLifecycleFragment {

    private ViewPager viewPager;
    private TabsConfig tabsConfig;

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment is resumed; the
     * others are held at STARTED.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {

        private final TabsConfig container;

        public SectionsPagerAdapter(FragmentManager fm,
                                    TabsConfig container) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.container = container;
        }

        @Override
        public int getCount() {
            return container.getCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return container.getTitle(position);
        }

        /**
         * Called only when the pager has no fragment for the position yet. The tab's SQL table and
         * type list are passed as "sql_table" and "type" arguments.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            TabsConfig.Tab tab = container.getTab(position);
            args.putString("sql_table", tab.getSqlTable());
            args.putStringArray("type", tab.getTypes());

            Fragment fragment = new CombinedListFragment();
            fragment.setArguments(args);
            return fragment;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JSONArray tabData = AppConfig.getTabsConfig();

        // Must be built here, before onViewCreated hands it to the adapter.
        tabsConfig = new TabsConfig(tabData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                LayoutIds.tabsFragment, container, false);
        setupBottomBar(view);
        // look up the View for the viewpager
        viewPager = view.findViewById(
                ResourceIds.viewPager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // attach custom adapter
        SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), tabsConfig);
        viewPager.setAdapter(pagerAdapter);

        // give the PagerSlidingTabStrip the ViewPager
        PagerSlidingTabStrip tabsStrip = view.findViewById(
                ResourceIds.tabs);
        TabStripStyler.style(tabsStrip);

        tabsStrip.setViewPager(viewPager);
        tabsStrip.setShouldExpand(true);

        // refresh the data when a network connection is available
        if (AppServices.getInstance()
                .isConnected()) {
            AppRegistry.getInstance()
                    .get(SyncService.class)
                    .refresh();
        }
    }

    /**
     * The help label is used as configured and is not uppercased; without showHelpButton, the bar
     * is prepared but left empty.
     */
    protected void setupBottomBar(View view) {
        // show help button if the config option is set
        BottomBarView bottomBar = BottomBars.find(
                view, ResourceIds.bottomBar);
        bottomBar.prepare();
        if (AppConfig.showHelpButton()) {
            String label = NavigationConfig.getHelpLabel();
            new DialogBuilder.Builder(label, null)
                    .setOnClick(this::openHelpScreen)
                    .addTo(bottomBar)
                    .build();
        }
    }

    private void openHelpScreen() {
        HelpScreen.open(getActivity());
    }

}

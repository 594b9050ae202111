package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.favorites.Nav;

import resourceids.LayoutIds;
import app.resources.ResourceIds;

import com.selbero.azimov.view.PagerSlidingTabStrip;

import app.adapters.TabsPagerAdapter;

import helpers.TabsHelper;

import app.screen.ScreenMode;

import util.TabStripStyler;

import app.content.ContentView;

/**
 * Fragment that implements tabs using the {@link PagerSlidingTabStrip} and the
 * {@link TabsPagerAdapter}.
 *
 */
public class TabsFragment extends BaseLifecycleFragment
{
    /**
     * Assigned only in onViewCreated, so onBackPressed relies on the view having been created.
     */
    private TabsPagerAdapter pagerAdapter;

    /**
     * Stays null when the fragment has no Nav; onViewCreated then skips attaching.
     */
    private TabsHelper tabsHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Nav nav = getNav();
        if (null != nav)
        {
            this.tabsHelper = new TabsHelper(nav);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.tabsLayout, container, false);
    }

    @Override
    public boolean onBackPressed()
    {
        // relay on the current fragment

        // find the content view that is currently visible
        Fragment f = pagerAdapter.getCurrentFragment();
        // Only a current page that is a ContentView gets the back press, and its result is
        // returned as is, even false, without falling through to the base handling.
        if (f instanceof ContentView)
        {
            // call the back pressed of the current tab view
            return ((ContentView) f).onBackPressed();
        }
        // nothing handled the back press, run as usual
        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = view.findViewById(ResourceIds.pager);
        PagerSlidingTabStrip tabStrip = view.findViewById(ResourceIds.tabs);

        // the pages are hosted by the child fragment manager
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        // Order matters here: the pager gets its adapter, then the strip is bound to the pager,
        // and only then is the helper given all three.
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(true);
        // apply the tab strip styling
        TabStripStyler.style(tabStrip);

        // attach the tabs helper
        if (null != tabsHelper)
        {
            tabsHelper.attach(pagerAdapter, viewPager, tabStrip);
        }
    }

    @Override
    public void propagateEvent(ScreenMode mode)
    {
        // propagate the event to every child fragment as well
        super.propagateEvent(mode);
        // This covers every fragment the child manager holds, including pages that are not
        // currently shown.
        for (Fragment f : getChildFragmentManager().getFragments())
        {
            if (f instanceof ContentView)
            {
                // be sure to relay the event to the appropriate fragment
                ((ContentView) f).propagateEvent(mode);
            }
        }
    }

}

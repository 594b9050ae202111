package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.view.PagerSlidingTabStrip;

import app.favorites.Nav;

import resourceids.LayoutIds;
import app.resources.ColorAndViewIds;

import util.TabStripStyler;

/**
 * Abstract class to implement a fragment which handles tabs
 * user interface and functionality, Its uses the {@link ViewPager}
 * and {@link PagerSlidingTabStrip} implementations.
 */
public abstract class BaseTabsFragment extends BaseLifecycleFragment
                                       implements ViewPager.OnPageChangeListener{

    // the tab strip
    protected PagerSlidingTabStrip tabStrip;

    // the view pager itself
    protected ViewPager viewPager;

    // the adapter
    protected PagerAdapter pagerAdapter;

    /**
     * Get the tag of the fragment inside the viewPager
     * given the id of the viewpager and the position of the fragment
     */
    public static String makeFragmentTag(int viewId, int position) {
        // The tag format matches the one FragmentPagerAdapter gives its pages. A view id of 5 at
        // position 2 gives "android:switcher:5:2".
        return "android:switcher:" + viewId + ":" + position;
    }

    /**
     * Creates the root view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null parent, so the root's layout params from XML are not
        // applied to a container.
        return inflater.inflate(LayoutIds.tabs, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // create the view pager and tab strip
        setupTabs(view);

    }

    /**
     * Get the current fragment shown in view pager
     */
    public Fragment getCurrentFragment(){
        // viewPager is set only in setupTabs, so this needs the view to have been created.
        return getFragmentAt(viewPager.getCurrentItem());
    }

    /**
     * Get the fragment shown at position
     */
    public Fragment getFragmentAt(int position){
        if (this.pagerAdapter instanceof FragmentStatePagerAdapter){
            // For FragmentStatePagerAdapter adapters the fragment is obtained through instantiateItem. Otherwise it is
            // looked up by the pager tag.
            return (Fragment) this.pagerAdapter.instantiateItem(viewPager, position);
        }

        return this.getChildFragmentManager().findFragmentByTag(makeFragmentTag(viewPager.getId() , position));
    }

    protected abstract PagerAdapter createAdapter();

    /**
     * Create the pager and the type strip for it
     */
    protected void setupTabs(View root){
        // create the adapter first
        pagerAdapter = createAdapter();
        viewPager = root.findViewById(ColorAndViewIds.viewPager);
        // The adapter must be set before the tab strip is bound to the pager.
        viewPager.setAdapter(pagerAdapter);

        //set the pager in the tabs, after the adapter is created
        //the pagerSlidingTabStrip is found in the hosting activity
        tabStrip = getView().findViewById(ColorAndViewIds.tabStrip);
        TabStripStyler.apply(tabStrip);
        // The tab strip belongs to the hosting activity, so it must exist there when the view is
        // created.
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);

        // extract the selected tab if needed
        if (getArguments() != null
                && getArguments().containsKey("KEY_SELECTED_TAB_POSITION")){
            // The saved position is applied first. A navigation tab index above -1 then overrides
            // it.
            int pos = getArguments().getInt("KEY_SELECTED_TAB_POSITION", 0);
            //select the tab that we were previously on
            viewPager.setCurrentItem(pos);
        }

        // also check for selection, if it was selected
        Nav nav = getNav();
        if (nav != null){
            final int tabIndex = nav.getSelectedTab();
            if (tabIndex > -1){
                viewPager.setCurrentItem(tabIndex);
            }
        }

        // we may also just have the one view, so we should hide the tab
        if (pagerAdapter.getCount() > 1){
            // The strip is shown only when there are two or more pages.
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            tabStrip.setVisibility(View.GONE);
        }

        //justify the tab menu to be more in vertical center
        tabStrip.setShouldExpand(true);
    }

    //these methods will be invoked on ViewPager.OnPageChangeListener

    /**
     * This method will be invoked when the current page is scrolled
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nothing to do, but we cannot be sure that child classes won't want to add requirement for this
    }

    /**
     * Page change callback
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing to do, but we cannot be sure that child classes won't want to add requirement for this
    }

    /**
     * Page change callback
     */
    @Override
    public void onPageSelected(int position) {
        // nothing to do, but we cannot be sure that child classes won't want to add requirement for this
    }
}

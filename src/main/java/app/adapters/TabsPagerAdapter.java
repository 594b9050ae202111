/*
 * Backs a tab pager with two parallel lists, a title and a Nav for each tab, which addTab keeps in
 * step. The pager asks getItem for a page's screen and getPageTitle for its label. setPrimaryItem
 * records the fragment shown so getCurrentFragment can return it.
 */
package app.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.favorites.Nav;

/**
 * The pages of a set of tabs: each tab's title and the screen of its navigation.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titles = new ArrayList<>();
    private final List<Nav> navs = new ArrayList<>();
    private Fragment currentFragment;

    public TabsPagerAdapter(FragmentManager fragmentManager) {
        // Only the current page's fragment is resumed; the other pages are held at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addTab(String title, Nav nav) {
        titles.add(title);
        navs.add(nav);
        notifyDataSetChanged();
    }

    /** The screen of the page shown now; null before one is shown. */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment screen = navs.get(position).createFragment();
        // A Nav with no screen gets an empty fragment, so the pager always has a fragment to add.
        return screen != null ? screen : new Fragment();
    }

    @Override
    public int getCount() {
        return navs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }
}

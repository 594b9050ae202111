/*
 * Pager adapter for the game tabs. While the user is logged in it shows one page per GameSection,
 * built by the section's createFragment. Otherwise it shows a single EmptyFragment page with an
 * empty title. setTabs swaps the list and, with getItemPosition, makes the pager rebuild all
 * pages.
 */
package app.game;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selbero.azimov.services.AppServices;

import java.util.ArrayList;

public class GameTabsAdapter extends FragmentStatePagerAdapter {
    private ArrayList<GameSection> tabs;

    public GameTabsAdapter( FragmentManager fm, ArrayList<GameSection> tabs ) {
        // 1 is FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
        // visible page is resumed.
        super( fm, 1 );
        this.tabs = tabs;
    }

    private boolean hasGameAccess() {
        return AppServices.getInstance().isLoggedIn();
    }

    @Override
    public int getCount() {
        // A logged-in user with an empty tab list gets zero pages. A logged-out user always gets
        // exactly one page.
        if( hasGameAccess() ) {
            return tabs.size();
        } else {
            return 1;
        }
    }

    @Override
    public CharSequence getPageTitle( int position ) {
        if( hasGameAccess() && !tabs.isEmpty() ) {
            return tabs.get( position ).getTitle();
        } else {
            return "";
        }
    }

    @Override
    public Fragment getItem( int position ) {
        if( hasGameAccess() && !tabs.isEmpty() ) {
            return tabs.get( position ).createFragment();
        } else {
            return new EmptyFragment();
        }
    }

    /** Every page is made again when the tabs change, so the logged-out page gives way to the tabs. */
    @Override
    public int getItemPosition( Object object ) {
        return POSITION_NONE;
    }

    public void setTabs( ArrayList<GameSection> tabs ) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }
}

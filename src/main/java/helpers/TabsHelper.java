package helpers;

import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.view.PagerSlidingTabStrip;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.TabsPagerAdapter;
import app.favorites.Nav;

/**
 * The tabs that a navigation names ({"title", "url"} each, the url a link of the app's), put in a
 * pager; the tab that the navigation selects comes first into view.
 */
public class TabsHelper {

    private final Nav nav;

    public TabsHelper(Nav nav) {
        this.nav = nav;
    }

    public void attach(TabsPagerAdapter adapter, ViewPager viewPager, PagerSlidingTabStrip tabStrip) {
        JSONArray tabs = nav.getTabs();
        for (int i = 0; i < tabs.length(); i++) {
            JSONObject tab = tabs.optJSONObject(i);
            if (tab != null && tab.has("url")) {
                adapter.addTab(tab.optString("title"), new Nav(Uri.parse(tab.optString("url"))));
            }
        }
        tabStrip.notifyDataSetChanged();
        int selected = nav.getSelectedTab();
        if (selected > 0 && selected < adapter.getCount()) {
            viewPager.setCurrentItem(selected);
        }
    }
}

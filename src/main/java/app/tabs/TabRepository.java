package app.tabs;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.AppConfig;

/**
 * The tabs of the favorites screen as the configuration gives them ("favorites_tabs"), kept to
 * the tab types a navigation asks for (all for none).
 */
public final class TabRepository {

    private static final TabRepository INSTANCE = new TabRepository();

    public static TabRepository getInstance() {
        return INSTANCE;
    }

    private List<TabModel.Tab> tabs(String[] tabTypes) {
        JSONArray all = AppConfig.getFavoritesTabs();
        List<TabModel.Tab> kept = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            TabModel.Tab tab = new TabModel.Tab(all.optJSONObject(i));
            if (tabTypes == null || tabTypes.length == 0 || Arrays.asList(tabTypes).contains(tab.getType())) {
                kept.add(tab);
            }
        }
        return kept;
    }

    public int count(String[] tabTypes) {
        return tabs(tabTypes).size();
    }

    public String getTitle(int position, String[] tabTypes) {
        return getTab(position, tabTypes).getName();
    }

    public TabModel.Tab getTab(int position, String[] tabTypes) {
        return tabs(tabTypes).get(position);
    }

    /** The index of the tab of the name or item type among the tabs of the types; -1 for none. */
    public int indexOf(String tabId, String[] tabTypes) {
        List<TabModel.Tab> all = tabs(tabTypes);
        for (int i = 0; tabId != null && i < all.size(); i++) {
            if (tabId.equalsIgnoreCase(all.get(i).getName()) || tabId.equalsIgnoreCase(all.get(i).getClassId())) {
                return i;
            }
        }
        return -1;
    }
}

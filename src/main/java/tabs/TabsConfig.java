package tabs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tabs of the notes, as the configuration gives them: each a title, the table of its items
 * and the item types it lists.
 */
public class TabsConfig {

    /** One tab. */
    public static class Tab {
        private final JSONObject json;

        Tab(JSONObject json) {
            this.json = json;
        }

        public String getTitle() {
            return json.optString("title");
        }

        public String getSqlTable() {
            return json.optString("sql_table", null);
        }

        /** The item types that the tab lists; none for all. */
        public String[] getTypes() {
            JSONArray types = json.optJSONArray("types");
            String[] result = new String[types == null ? 0 : types.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = types.optString(i);
            }
            return result;
        }
    }

    private final JSONArray tabs;

    public TabsConfig(JSONArray tabs) {
        this.tabs = tabs == null ? new JSONArray() : tabs;
    }

    public int getCount() {
        return tabs.length();
    }

    public String getTitle(int position) {
        return getTab(position).getTitle();
    }

    public Tab getTab(int position) {
        JSONObject tab = tabs.optJSONObject(position);
        return new Tab(tab == null ? new JSONObject() : tab);
    }
}

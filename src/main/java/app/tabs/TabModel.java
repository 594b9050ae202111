package app.tabs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tabs of the favorites screen.
 */
public final class TabModel {

    private TabModel() {
    }

    /**
     * One tab: its name, its type (fav, meeting, friend, note), the item type it lists (class_id),
     * the types it keeps, and its empty state.
     */
    public static class Tab {
        private final JSONObject json;

        public Tab(JSONObject json) {
            this.json = json;
        }

        public String getName() {
            return json.optString("name");
        }

        public String getType() {
            return json.optString("type", "fav");
        }

        public String getClassId() {
            return json.optString("class_id", "event");
        }

        public String[] getTypes() {
            JSONArray types = json.optJSONArray("types");
            String[] result = new String[types == null ? 0 : types.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = types.optString(i);
            }
            return result;
        }

        public int getMaxDegree() {
            return json.optInt("max_degree", 1);
        }

        public boolean isForceLogin() {
            return json.optBoolean("force_login", false);
        }

        public String getEmptyTitle() {
            return json.optString("empty_title", null);
        }

        public String getEmptySubtitle() {
            return json.optString("empty_subtitle", null);
        }
    }
}

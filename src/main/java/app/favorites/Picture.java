/*
 * Holds a picture's url and size, read from and written back to JSON.
 */
package app.favorites;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;

public class Picture {
    private static final String logTag = "Picture";
    int height;
    String url;
    int width;

    /**
     * The keys are read in order and a missing one stops the rest, so a missing height leaves url
     * set and both sizes at 0.
     */
    public Picture(JSONObject jsonObject) {
        try {
            this.url = jsonObject.getString("url");
            this.height = jsonObject.getInt("height");
            this.width = jsonObject.getInt("width");
        } catch (JSONException e) {
            Logger.error(logTag, "error creating picture", e);
        }
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * A null url is left out, as JSONObject.put with a null value removes the key.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("url", this.url);
            json.put("height", this.height);
            json.put("width", this.width);
        } catch (JSONException e) {
            Logger.error(logTag, "error creating picture json", e);
        }
        return json;
    }
}

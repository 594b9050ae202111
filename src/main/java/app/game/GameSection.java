package app.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * A section of the game (a tab of the game screen): its key, title and type, from the
 * platform's sections.
 */
public abstract class GameSection implements Parcelable {

    private final String key;
    private final String title;
    private final String type;

    protected GameSection(JSONObject sectionJson) {
        key = sectionJson.optString("key");
        title = sectionJson.optString("title");
        type = sectionJson.optString("type");
    }

    protected GameSection(Parcel parcel) {
        key = parcel.readString();
        title = parcel.readString();
        type = parcel.readString();
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /** The screen of the section, in the game's tabs. */
    public abstract Fragment createFragment();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(type);
    }
}

/*
 * A game section that holds its actions, parsed from the section's actions array, and opens them
 * in a GameTabFragment. It extends the base section's parcel format. The base writes key, title
 * and type, then this class writes the action list, and the parcel constructor reads them back in
 * that same order.
 */
package app.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A section of the game's actions, shown as a grid.
 */
public class GameTabActions extends GameSection {

    public static final Parcelable.Creator<GameTabActions> CREATOR = new Parcelable.Creator<GameTabActions>() {
        @Override
        public GameTabActions createFromParcel(Parcel parcel) {
            return new GameTabActions(parcel);
        }

        @Override
        public GameTabActions[] newArray(int size) {
            return new GameTabActions[size];
        }
    };

    private final ArrayList<GameAction> actions = new ArrayList<>();

    public GameTabActions(JSONObject sectionJson) {
        super(sectionJson);
        JSONArray actionsJson = sectionJson.optJSONArray("actions");
        // A missing actions array leaves the list empty.
        for (int i = 0; actionsJson != null && i < actionsJson.length(); i++) {
            actions.add(new GameAction(actionsJson.optJSONObject(i)));
        }
    }

    private GameTabActions(Parcel parcel) {
        super(parcel);
        // Reads after super(parcel) so the base fields come first, matching writeToParcel.
        parcel.readTypedList(actions, GameAction.CREATOR);
    }

    public ArrayList<GameAction> getActions() {
        // Returns the held list itself, so changes to it are what gets parcelled.
        return actions;
    }

    /** The actions by their keys. */
    public Map<String, GameAction> getActionsByKey() {
        // Built fresh on each call. With duplicate keys, the later action wins.
        Map<String, GameAction> byKey = new HashMap<>();
        for (GameAction action : actions) {
            byKey.put(action.getKey(), action);
        }
        return byKey;
    }

    @Override
    public Fragment createFragment() {
        return GameTabFragment.newInstance(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(actions);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Parses one action of a game section from the platform's JSON and carries it between screens as a
 * Parcelable. The JSON constructor and the parcel constructor fill the same six fields.
 * writeToParcel writes them in the order the parcel constructor reads them, so the two must change
 * together. Absent keys give empty strings or 0, and an absent goal stays null.
 */
package app.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An action of the game: its key, title and description, the points it scores, how many times
 * it counts (the goal, none for no limit) and the user's progress towards it.
 */
public class GameAction implements Parcelable {

    /**
     * Rebuilds actions in lists read with readTypedList, as GameTabActions does.
     */
    public static final Parcelable.Creator<GameAction> CREATOR = new Parcelable.Creator<GameAction>() {
        @Override
        public GameAction createFromParcel(Parcel parcel) {
            return new GameAction(parcel);
        }

        @Override
        public GameAction[] newArray(int size) {
            return new GameAction[size];
        }
    };

    /** How many times the user did the action. */
    public static class Progress {
        private final int count;

        public Progress(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    private final String key;
    private final String title;
    private final String description;
    private final int points;
    private final Integer goal;
    private final Progress progress;

    public GameAction(JSONObject actionJson) {
        // Lower-cased under a fixed locale so the key compares the same in any device language;
        // getActionsByKey and the adapter's row ids use it.
        key = actionJson.optString("key").toLowerCase(java.util.Locale.US);
        title = actionJson.optString("title");
        description = actionJson.optString("description");
        points = actionJson.optInt("points");
        // Only a present key sets a goal. Without one the action has no limit and its tile shows
        // no progress.
        goal = actionJson.has("goal") ? actionJson.optInt("goal") : null;
        progress = new Progress(actionJson.optInt("count"));
    }

    private GameAction(Parcel parcel) {
        key = parcel.readString();
        title = parcel.readString();
        description = parcel.readString();
        points = parcel.readInt();
        // Written with writeSerializable so that a null goal survives the trip.
        goal = (Integer) parcel.readSerializable();
        progress = new Progress(parcel.readInt());
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getPoints() {
        return points;
    }

    public Integer getGoal() {
        return goal;
    }

    public Progress getProgress() {
        return progress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(points);
        dest.writeSerializable(goal);
        dest.writeInt(progress.getCount());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

package app.social;

import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;

import util.SearchLoader;
import android.database.Cursor;

/**
 * The hashtags of the posts that the app holds, as suggestions for the tag being typed.
 */
public class HashTagQuery {

    /** The tags that begin with the filter, each once, in its column "_id". */
    public Loader<Cursor> createLoader(String filter) {
        return new SearchLoader(Controller.getAppContext(), "SELECT DISTINCT tag AS _id FROM message_hashtag"
                + " WHERE tag LIKE ? ESCAPE '\\' ORDER BY tag", filter.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
    }
}

/*
 * Extracts hashtags from post text, saves two posts carrying them through MessageStore, then reads
 * HashTagQuery's suggestion cursor for typed prefixes.
 */
package app.social;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.selbero.azimov.model.EventItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.HashTags;
import rp.MessageStore;
import util.SearchLoader;

@RunWith(RobolectricTestRunner.class)
public class HashTagQueryTest {

    /**
     * Collects column 0 of each row in cursor order and closes the cursor with try-with-resources.
     */
    private static List<String> suggestions(String typed) {
        List<String> tags = new ArrayList<>();
        try (Cursor rows = ((SearchLoader) new HashTagQuery().createLoader(typed)).getCursor()) {
            while (rows.moveToNext()) {
                tags.add(rows.getString(0));
            }
        }
        return tags;
    }

    @Test
    public void tagsOfAPostAreSuggestedWhileATagIsTyped() {
        String text = "Hi #summit, see #db_talk, #sum%mit and #summit again #";
        List<String> tags = HashTags.extract(text);
        // A tag ends at a character such as ',' or '%', so "#sum%mit" yields "sum". The repeated
        // "#summit" appears once, and the lone trailing "#" yields nothing.
        assertEquals(List.of("summit", "db_talk", "sum"), tags);

        new MessageStore().saveMessage(new EventItem("p1", null, 1L, new Date(), 0, 0, null, null, text, null, null,
                false, tags, true, null), true, false);
        new MessageStore().saveMessage(new EventItem("p2", null, 1L, new Date(), 0, 0, null, null, "#summer", null, null,
                false, HashTags.extract("#summer"), true, null), true, false);

        // Suggestions come from both posts, are sorted alphabetically, and include every stored
        // tag that starts with "sum".
        assertEquals(List.of("sum", "summer", "summit"), suggestions("sum"));
        assertEquals(List.of("db_talk"), suggestions("db_"));
        // "db%" matches nothing, so a '%' typed by the user is not treated as a wildcard that
        // would match "db_talk".
        assertEquals(List.of(), suggestions("db%"));
    }
}

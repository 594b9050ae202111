package sp;

import android.text.TextUtils;

import java.util.Locale;
import java.util.TreeSet;

/**
 * Hashtag filters as keys: the same tags give the same key, whatever their order, case or '#'.
 */
public final class HashtagUtils {

    private HashtagUtils() {
    }

    /** The tags of "#Summit, keynote" as "keynote,summit"; "" for none. */
    public static String normalize(String hashtags) {
        TreeSet<String> tags = new TreeSet<>();
        for (String tag : (hashtags == null ? "" : hashtags).split("[,\\s]+")) {
            String name = tag.replace("#", "").toLowerCase(Locale.ROOT);
            if (!name.isEmpty()) {
                tags.add(name);
            }
        }
        return TextUtils.join(",", tags);
    }
}

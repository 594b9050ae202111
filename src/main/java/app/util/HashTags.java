package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The hashtags of a post's text: words that begin with '#', up to a separator.
 */
public final class HashTags {

    private HashTags() {
    }

    /** Whether the character ends a hashtag: white space or punctuation other than '_' and '-'. */
    public static boolean isSeparator(char c) {
        return Character.isWhitespace(c) || (!Character.isLetterOrDigit(c) && c != '_' && c != '-');
    }

    /** The tags of the text, without their '#', each once, in the order they come. */
    public static List<String> extract(String text) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '#') {
                continue;
            }
            int end = i + 1;
            while (end < text.length() && !isSeparator(text.charAt(end))) {
                end++;
            }
            String tag = text.substring(i + 1, end);
            if (!tag.isEmpty() && !tags.contains(tag)) {
                tags.add(tag);
            }
            i = end - 1;
        }
        return tags;
    }
}

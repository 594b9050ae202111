package app.favorites;

import android.content.Context;

import com.selbero.azimov.model.SearchQueries;

import java.util.ArrayList;
import java.util.List;

import app.util.EventBus;
import util.SearchLoader;

/**
 * A search by tags: the names of the tags (categories of the event's items) in the text of a
 * search query, separated by commas.
 */
public class SearchQuery {

  private static final String SEPARATOR = ",";

  private final List<String> tags = new ArrayList<>();

  public SearchQuery(String query) {
    if (query != null) {
      for (String tag : query.split(SEPARATOR)) {
        if (!tag.trim().isEmpty()) {
          tags.add(tag.trim());
        }
      }
    }
  }

  public List<String> getTags() {
    return tags;
  }

  /** The query's text: the tags with the separator between them. */
  public String getText() {
    return String.join(SEPARATOR, tags);
  }

  /** Opens the list of the items that carry the tags (/tags_list). */
  public void open() {
    Nav nav = new Nav("/tags_list");
    nav.setSearchQuery(getText());
    EventBus.post(nav);
  }

  /** The items (sessions and entries) that carry every tag of the query, by name; none without tags. */
  public SearchLoader createLoader(Context context) {
    return SearchQueries.taggedItems(context, tags);
  }
}

package app.search;

/**
 * A search that the user ran, as the analytics report it: its words, the type of the results and
 * how many of them there were.
 */
public class SearchRequest {

  public final String query;
  public final String type;
  public final int count;

  public SearchRequest(String query, String type, int count) {
    this.query = query;
    this.type = type;
    this.count = count;
  }

  @Override
  public String toString() {
    return "SearchRequest " + type + " \"" + query + "\": " + count;
  }
}

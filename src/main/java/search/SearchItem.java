package search;

/**
 * A tag that the tag search finds: a category of the event's items, by its serial and name, and
 * whether the user picked it.
 */
public class SearchItem {

  private final long serial;
  private final String name;
  private boolean selected;

  public SearchItem(long serial, String name) {
    this.serial = serial;
    this.name = name;
  }

  public long getSerial() {
    return serial;
  }

  public String getName() {
    return name;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}

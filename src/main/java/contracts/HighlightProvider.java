package contracts;

/**
 * A pager adapter whose tabs can be highlighted: the colour of each tab's highlight, -1 for none.
 */
public interface HighlightProvider {

    int getHighlightColor(int position);
}

package sections;

/**
 * A section that shows content of its own below the page's header: it takes the back press
 * first, and sits the given margin below the top.
 */
public interface ContentListener extends BackHandler {

    void setTopMargin(int topMargin);
}

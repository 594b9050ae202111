package app.content;

/**
 * Takes the back press before the activity does.
 */
public interface BackPressHandler {

    /** True when the back press was handled here. */
    boolean onBackPressed();
}

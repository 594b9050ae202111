package sections;

/**
 * A part of a screen that can take the back press.
 */
public interface BackHandler {

    /** True when it handled the back press. */
    boolean handleBack();
}

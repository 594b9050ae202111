package listitems;

/**
 * The events could not be loaded, for the reason the message gives.
 */
public class LoadException extends Exception {

    public LoadException(String message) {
        super(message);
    }
}

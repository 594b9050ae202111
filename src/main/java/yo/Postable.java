package yo;

import java.util.Date;

/**
 * What the platform takes of a post or a comment: its id, its text and when it was written.
 */
public interface Postable {

    String getUuid();

    String getMessage();

    Date getTimestamp();
}

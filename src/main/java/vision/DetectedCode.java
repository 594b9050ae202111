package vision;

import java.util.Objects;

/**
 * A code found in a camera frame: its text.
 */
public class DetectedCode {

    public final String value;

    public DetectedCode(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DetectedCode && Objects.equals(value, ((DetectedCode) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}

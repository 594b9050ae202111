package scanner;

/**
 * A badge's code, as the badge scanner reads it.
 */
public class Barcode {

    private final String value;

    public Barcode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

package scanner;

/**
 * A code that a scanner read.
 */
public class ScanResult {

    private final String code;

    public ScanResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return code;
    }
}

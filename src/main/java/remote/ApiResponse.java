package remote;

/**
 * A response of the platform: its body as text.
 */
public class ApiResponse {

    private final String body;

    public ApiResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}

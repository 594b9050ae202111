package app.notify;

/**
 * How long a notice stays on the screen.
 */
public final class Toast {

    private Toast() {
    }

    public enum Length {
        SHORT(android.widget.Toast.LENGTH_SHORT), LONG(android.widget.Toast.LENGTH_LONG);

        final int duration;

        Length(int duration) {
            this.duration = duration;
        }
    }
}

package app.notify;

/**
 * A notice to the user, as some screens name it: its durations.
 */
public final class Message {

    private Message() {
    }

    public enum Duration {
        SHORT(Toast.Length.SHORT), LONG(Toast.Length.LONG);

        final Toast.Length length;

        Duration(Toast.Length length) {
            this.length = length;
        }
    }
}

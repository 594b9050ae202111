package messages;

import app.notify.Message;

/**
 * A notice to the user, as the scanner names it: its durations.
 */
public final class Notice {

    private Notice() {
    }

    public enum Duration {
        SHORT(Message.Duration.SHORT), LONG(Message.Duration.LONG),
        /** Until its action or another notice closes it; as a toast, long. */
        INDEFINITE(Message.Duration.LONG);

        final Message.Duration duration;

        Duration(Message.Duration duration) {
            this.duration = duration;
        }
    }
}

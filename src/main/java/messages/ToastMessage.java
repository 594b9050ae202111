/*
 * A fluent wrapper around one ToastBuilder per instance: text and duration set that builder and
 * return this, and show displays it.
 */
package messages;

import app.notify.ToastBuilder;

/**
 * A toast, as the scanner builds it: make().text(id).duration(d).show().
 */
public final class ToastMessage {

    private final ToastBuilder notice = ToastBuilder.builder();

    private ToastMessage() {
    }

    public static ToastMessage make() {
        return new ToastMessage();
    }

    public ToastMessage text(int text) {
        notice.setMessage(text);
        return this;
    }

    public ToastMessage duration(Notice.Duration duration) {
        // Passes on the Message.Duration that the Notice.Duration maps to.
        notice.setDuration(duration.duration);
        return this;
    }

    public void show() {
        notice.show();
    }
}

package app.notify;

import android.content.Context;

import com.selbero.azimov.Controller;

/**
 * Short notices to the user, shown as toasts: builder().setMessage(text).show().
 */
public final class Analytics {

    private final Context context;
    private CharSequence message;
    private Toast.Length length = Toast.Length.SHORT;

    private Analytics(Context context) {
        this.context = context;
    }

    public static Analytics builder() {
        return new Analytics(Controller.getAppContext());
    }

    public static Analytics make() {
        return builder();
    }

    public static Analytics getInstance() {
        return builder();
    }

    public Analytics message(int message) {
        return setMessage(message);
    }

    public Analytics setText(int message) {
        return setMessage(message);
    }

    public Analytics setDuration(Message.Duration duration) {
        return setLength(duration.length);
    }

    public Analytics text(CharSequence message) {
        return setMessage(message);
    }

    public Analytics duration(Message.Duration duration) {
        return setDuration(duration);
    }

    public Analytics setMessage(int message) {
        return setMessage(context.getString(message));
    }

    public Analytics setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public Analytics setLength(Toast.Length length) {
        this.length = length;
        return this;
    }

    public Analytics textRes(int message) {
        return setMessage(message);
    }

    public Analytics withMessage(CharSequence message) {
        return setMessage(message);
    }

    public void send() {
        show();
    }

    public void show() {
        android.widget.Toast.makeText(context, message, length.duration).show();
    }
}

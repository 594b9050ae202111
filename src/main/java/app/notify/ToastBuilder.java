/*
 * Builds a platform toast on the application context from Controller, so no activity is needed.
 * Messages come as text or string resources, and the length stays short unless setLength or
 * setDuration changes it.
 */
package app.notify;

import android.content.Context;

import com.selbero.azimov.Controller;

/**
 * Short notices to the user, shown as toasts: builder().setMessage(text).show().
 */
public final class ToastBuilder {

    private final Context context;
    private CharSequence message;
    private Toast.Length length = Toast.Length.SHORT;

    private ToastBuilder(Context context) {
        this.context = context;
    }

    public static ToastBuilder builder() {
        return new ToastBuilder(Controller.getAppContext());
    }

    public ToastBuilder setDuration(Message.Duration duration) {
        // Each Message.Duration carries its Toast.Length, so SHORT maps to the short toast length;
        // a null duration throws here.
        return setLength(duration.length);
    }

    public ToastBuilder setMessage(int message) {
        return setMessage(context.getString(message));
    }

    public ToastBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ToastBuilder setLength(Toast.Length length) {
        this.length = length;
        return this;
    }

    public void show() {
        android.widget.Toast.makeText(context, message, length.duration).show();
    }
}

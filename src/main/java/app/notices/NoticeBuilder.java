/*
 * Collects a Snackbar's text, length and optional button for a view, then builds and shows it in
 * show(). Each setter returns the builder so calls chain, and the set-prefixed methods just
 * forward to text, textRes, duration or action.
 */
package app.notices;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import messages.Notice;

/**
 * A notice at the bottom of a screen, with an optional action: builder calls, then show().
 */
public class NoticeBuilder {

    private final View view;
    private CharSequence text;
    private int length = Snackbar.LENGTH_SHORT;
    /**
     * A string resource id; 0, the default, means no action button is added.
     */
    private int actionText;
    private View.OnClickListener action;

    NoticeBuilder(View view) {
        this.view = view;
    }

    public NoticeBuilder text(CharSequence text) {
        this.text = text;
        return this;
    }

    public NoticeBuilder textRes(int text) {
        return text(view.getContext().getString(text));
    }

    public NoticeBuilder setText(int text) {
        return textRes(text);
    }

    public NoticeBuilder setText(CharSequence text) {
        return text(text);
    }

    public NoticeBuilder setMessage(int text) {
        return textRes(text);
    }

    public NoticeBuilder duration(Notice.Duration duration) {
        // Any value other than INDEFINITE or LONG, including null, gives a short notice, since the
        // comparisons never dereference duration.
        this.length = duration == Notice.Duration.INDEFINITE ? Snackbar.LENGTH_INDEFINITE
                : duration == Notice.Duration.LONG ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
        return this;
    }

    public NoticeBuilder setDuration(Notice.Duration duration) {
        return duration(duration);
    }

    /** A button on the notice; without a listener it only closes the notice. */
    public NoticeBuilder action(int text, View.OnClickListener listener) {
        this.actionText = text;
        this.action = listener;
        return this;
    }

    public NoticeBuilder setAction(int text, View.OnClickListener listener) {
        return action(text, listener);
    }

    public NoticeBuilder setActionRes(int text, View.OnClickListener listener) {
        return action(text, listener);
    }

    public void show() {
        // A text that was never set shows as an empty notice instead of passing null.
        Snackbar notice = Snackbar.make(view, text == null ? "" : text, length);
        if (actionText != 0) {
            // A missing listener is replaced by an empty one so the button still appears; tapping
            // it just closes the notice.
            notice.setAction(actionText, action != null ? action : clicked -> { });
        }
        notice.show();
    }
}

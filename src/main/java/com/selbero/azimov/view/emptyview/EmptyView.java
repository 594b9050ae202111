/*
 * Inflates empty_view, and setState switches between three displays: a custom child tagged
 * "state:N", the progress bar for STATE_LOADING, or the shared message block filled from the
 * state's Content. Builder writes Content objects into the view's contents map. build or apply
 * then calls setState again, so the current state is redrawn with them. Action helpers wire the
 * button to a sync or a login request through AppServices.
 */
package com.selbero.azimov.view.emptyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.R;
import com.selbero.azimov.services.AppServices;

import app.callbacks.DownloadCallback;

/**
 * What a list shows in place of its rows, by state: STATE_EMPTY (nothing to show), STATE_LOADING,
 * STATE_LOGIN (the content needs a login), STATE_ERROR, or any other number for which the layout
 * holds a child tagged "state:NUMBER". Each message state has its own icon, title, message and
 * action, set through a Builder; a state without its own shows the empty state's.
 */
public class EmptyView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_EMPTY = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOGIN = 2;

    /**
     * Content per state number; entries are created by Builder.contentOf and read only by
     * setState.
     */
    private final SparseArray<Content> contents = new SparseArray<>();
    private final LinearLayout message;
    private final ImageView icon;
    private final TextView title;
    private final TextView subtitle;
    private final Button action;
    private final ProgressBar progress;
    /**
     * The last state passed to setState; build reapplies it.
     */
    private int state = STATE_EMPTY;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.empty_view, this);
        message = findViewById(R.id.empty_message);
        icon = findViewById(R.id.empty_icon);
        title = findViewById(R.id.empty_title);
        subtitle = findViewById(R.id.empty_subtitle);
        action = findViewById(R.id.empty_action);
        progress = findViewById(R.id.empty_progress);
        // Runs the first pass, so custom children are hidden and the message block shows the empty
        // state's content, which is blank at this point.
        setState(STATE_EMPTY);
    }

    public int getState() {
        return state;
    }

    /** The child that the layout gives for the state, or null. */
    public View getStateView(int state) {
        // Matches on tag equality with the built string; for example, state 5 looks for the tag
        // "state:5".
        return findViewWithTag("state:" + state);
    }

    public void setState(int state) {
        this.state = state;
        View custom = getStateView(state);
        // Only direct children with a String tag starting with "state:" are toggled: the matching
        // one is shown and the rest are gone.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof String && ((String) child.getTag()).startsWith("state:")) {
                child.setVisibility(child == custom ? VISIBLE : GONE);
            }
        }
        // With a custom child both built-in parts hide; otherwise loading shows the spinner alone,
        // and every other state shows the message block.
        progress.setVisibility(custom == null && state == STATE_LOADING ? VISIBLE : GONE);
        message.setVisibility(custom == null && state != STATE_LOADING ? VISIBLE : GONE);
        if (custom == null && state != STATE_LOADING) {
            // Falls back from the state's Content to the empty state's, then to a blank one; for
            // example, STATE_ERROR without its own entry shows the empty state's texts.
            show(contents.get(state, contents.get(STATE_EMPTY, new Content())));
        }
    }

    private void show(Content content) {
        // Each part hides itself when its value is null or empty, so an unset button label hides
        // the button.
        icon.setImageDrawable(content.icon);
        icon.setVisibility(content.icon == null ? GONE : VISIBLE);
        setText(title, content.title);
        setText(subtitle, content.message);
        setText(action, content.actionLabel);
        action.setOnClickListener(content.action);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /** The content of one state. */
    private static class Content {
        Drawable icon;
        CharSequence title;
        CharSequence message;
        CharSequence actionLabel;
        View.OnClickListener action;
    }

    /**
     * Sets what the view shows in a state (the empty state unless state() picks another); build
     * or apply puts it in place.
     */
    public static class Builder {

        /**
         * Protected so that the subclass builder shares the same target view.
         */
        protected final EmptyView view;
        private Content content;

        protected Builder(EmptyView view) {
            this.view = view;
            // Creates the empty state's entry, so once any Builder exists, setState's fallback
            // finds it.
            this.content = contentOf(STATE_EMPTY);
        }

        public static Builder of(EmptyView view) {
            return new Builder(view);
        }

        public static Builder forView(EmptyView view) {
            return of(view);
        }

        public static Builder with(EmptyView view) {
            return of(view);
        }

        /**
         * Stores a blank Content on first use, so a state that is picked but left unset shows
         * blank parts rather than the empty state's.
         */
        private Content contentOf(int state) {
            Content stateContent = view.contents.get(state);
            if (stateContent == null) {
                stateContent = new Content();
                view.contents.put(state, stateContent);
            }
            return stateContent;
        }

        private Context context() {
            return view.getContext();
        }

        /** The state that the following calls set the content of. */
        public Builder state(int state) {
            this.content = contentOf(state);
            return this;
        }

        /**
         * Only changes the target state; it sets no button.
         */
        public Builder setAction(int state) {
            return state(state);
        }

        public Builder title(CharSequence title) {
            content.title = title;
            return this;
        }

        /**
         * Resolves the text resource with the view's context before storing it.
         */
        public Builder title(int title) {
            return title(context().getText(title));
        }

        public Builder setTitle(CharSequence title) {
            return title(title);
        }

        public Builder setTitle(int title) {
            return title(title);
        }

        public Builder setTitleText(CharSequence title) {
            return title(title);
        }

        public Builder message(CharSequence message) {
            content.message = message;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            return message(message);
        }

        public Builder setText(CharSequence message) {
            return message(message);
        }

        public Builder subtitle(CharSequence message) {
            return message(message);
        }

        public Builder setSubtitleText(CharSequence message) {
            return message(message);
        }

        public Builder icon(Drawable icon) {
            content.icon = icon;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            return icon(icon);
        }

        public Builder setImage(Drawable icon) {
            return icon(icon);
        }

        public Builder setImage(int icon) {
            // Loads the drawable with the view's context.
            return icon(ContextCompat.getDrawable(context(), icon));
        }

        /** The drawable resource as the icon; -1 for none. */
        public Builder image(int icon) {
            // -1 clears the icon; any other value must be a drawable resource.
            return icon == -1 ? icon(null) : setImage(icon);
        }

        /** A button with the label that runs the listener. */
        public Builder action(View.OnClickListener listener, CharSequence label) {
            // The listener and label go to the current target state; a null or empty label keeps
            // the button hidden.
            content.action = listener;
            content.actionLabel = label;
            return this;
        }

        public Builder action(View.OnClickListener listener, int label) {
            return action(listener, context().getText(label));
        }

        public Builder setButton(View.OnClickListener listener, int label) {
            return action(listener, label);
        }

        public Builder setTitleRes(int title) {
            return title(title);
        }

        /** The subtitle of the text resource; none for -1. */
        public Builder setSubtitleRes(int subtitle) {
            // -1 stores a null subtitle, which hides it.
            return subtitle(subtitle == -1 ? null : context().getText(subtitle));
        }

        public Builder setActionButton(View.OnClickListener listener, int label) {
            return action(listener, label);
        }

        public Builder setButtonLabel(int label) {
            // Changes only the label; the listener already stored stays.
            content.actionLabel = context().getText(label);
            return this;
        }

        /** A button that brings the content up to date, telling the listener how that ends. */
        public Builder setActionButton(Context context, CharSequence label, AppServices.SyncListener listener) {
            // A click puts the view in STATE_LOADING and starts a sync. Boolean.TRUE reports
            // onCompleted(true); false or null calls onFailed. Nothing here leaves the loading
            // state, so the view stays in it until setState is called again.
            return action(v -> {
                view.setState(STATE_LOADING);
                AppServices.getInstance().sync(result -> {
                    if (Boolean.TRUE.equals(result)) {
                        listener.onCompleted(true);
                    } else {
                        listener.onFailed();
                    }
                });
            }, label);
        }

        /** A login button for the login state; the callback tells how the login ended. */
        public Builder withCallback(Context context, CharSequence label, AppServices.Callback callback) {
            // Switches the target to STATE_LOGIN, so calls chained after this one also set the
            // login content.
            state(STATE_LOGIN);
            return action(v -> openLogin(result -> {
                if (result) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }), label);
        }

        public Builder setLoginButton(Context context, CharSequence label, AppServices.LoginListener listener) {
            state(STATE_LOGIN);
            return action(v -> openLogin(result -> {
                if (result) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }), label);
        }

        /** The login state's default content: a button that opens the login screen. */
        public Builder setContext(Context context) {
            state(STATE_LOGIN);
            // The empty callback ignores how the login ends.
            return action(v -> openLogin(result -> { }), context.getText(R.string.login));
        }

        private void openLogin(LoginResult result) {
            // Only Boolean.TRUE counts as logged in; null or false reach the result as false.
            AppServices.getInstance().requestLogin(view.getContext(),
                    (DownloadCallback) loggedIn -> result.onResult(Boolean.TRUE.equals(loggedIn)));
        }

        public EmptyView build() {
            // Builder edits change the Content in place but not the views; reapplying the current
            // state redraws them.
            view.setState(view.getState());
            return view;
        }

        public EmptyView apply() {
            return build();
        }
    }

    /**
     * Reduces the login's Boolean outcome to a plain success flag for the helpers above.
     */
    private interface LoginResult {
        void onResult(boolean success);
    }

    /** The builder under the name that some screens use. */
    public static class EmptyViewBuilder extends Builder {

        /**
         * Private, so instances come only from the static factories, which hide Builder's of and
         * with and return this type.
         */
        private EmptyViewBuilder(EmptyView view) {
            super(view);
        }

        public static EmptyViewBuilder of(EmptyView view) {
            return new EmptyViewBuilder(view);
        }

        public static EmptyViewBuilder with(EmptyView view) {
            return of(view);
        }

        public static EmptyViewBuilder from(EmptyView view) {
            return of(view);
        }
    }
}

package com.selbero.azimov.model;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.selbero.azimov.R;
import com.selbero.azimov.view.BottomBarView;
import androidx.core.content.ContextCompat;

/**
 * The buttons and hints of the screens' bottom bars.
 */
public final class DialogBuilder {

    private DialogBuilder() {
    }

    /**
     * A button of a bottom bar: its label and icon; a tap runs its action, and closes a hint (one
     * with a close action) after running that.
     */
    public static final class Builder {
        private final CharSequence label;
        private Drawable icon;
        private Runnable action;
        private Runnable onClose;
        private BottomBarView bar;
        private String tag;
        private boolean primary;
        private View.OnClickListener clickListener;

        public Builder(CharSequence label, Drawable icon) {
            this.label = label;
            this.icon = icon;
        }

        public Builder setOnClick(Runnable action) {
            this.action = action;
            return this;
        }

        /** The listener hears of a tap, with the button. */
        public Builder onClick(View.OnClickListener listener) {
            this.action = null;
            this.clickListener = listener;
            return this;
        }

        /** The bar's main button: its text in the app's accent colour and bold. */
        public Builder setPrimary() {
            this.primary = true;
            return this;
        }

        public Builder setAction(Runnable action) {
            return setOnClick(action);
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /** Tints the icon with the colour; null leaves it as it is. */
        public Builder setIcon(Integer tint) {
            if (icon != null && tint != null) {
                icon = icon.mutate();
                icon.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            }
            return this;
        }

        /** A hint, closed by a tap, which runs the close action. */
        public Builder onClose(Runnable onClose) {
            this.onClose = onClose;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder addTo(BottomBarView bar) {
            this.bar = bar;
            return this;
        }

        public Builder setBar(BottomBarView bar) {
            return addTo(bar);
        }

        public Builder attachTo(BottomBarView bar) {
            return addTo(bar);
        }

        public Builder anchorTo(BottomBarView bar) {
            return addTo(bar);
        }

        /** The button, added to the bar. */
        public Button build() {
            Button button = new Button(bar.getContext());
            button.setText(label);
            button.setTag(tag);
            button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            if (primary) {
                button.setTextColor(ContextCompat.getColor(bar.getContext(), R.color.tab_indicator));
                button.setTypeface(button.getTypeface(), Typeface.BOLD);
            }
            button.setOnClickListener(v -> {
                if (action != null) {
                    action.run();
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                if (onClose != null) {
                    bar.removeView(button);
                    bar.prepare();
                    onClose.run();
                }
            });
            bar.addButton(button);
            return button;
        }

        public Button add() {
            return build();
        }

        public Button show() {
            return build();
        }
    }
}

package com.selbero.azimov.model;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.selbero.azimov.view.AzimovButton;
import com.selbero.azimov.view.BottomBarView;

/**
 * Actions that a screen offers in its bottom bar.
 */
public final class DialogBuilder {

    private DialogBuilder() {
    }

    /** A button of the bar: its label, icon (tinted when a colour is given) and action. */
    public static class Builder {

        private final String label;
        private final Drawable icon;
        private Integer tint;
        private Runnable action;
        private BottomBarView bar;

        public Builder(String label, Drawable icon) {
            this.label = label;
            this.icon = icon;
        }

        public Builder setIcon(Integer tint) {
            this.tint = tint;
            return this;
        }

        public Builder setAction(Runnable action) {
            this.action = action;
            return this;
        }

        public Builder attachTo(BottomBarView bar) {
            this.bar = bar;
            return this;
        }

        /** Puts the button in the bar and shows the bar. */
        public void show() {
            AzimovButton button = new AzimovButton(bar.getContext());
            button.setText(label);
            button.setTag(label);
            if (icon != null) {
                Drawable drawable = icon.mutate();
                if (tint != null) {
                    drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
                }
                button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            button.setOnClickListener(clicked -> {
                if (action != null) {
                    action.run();
                }
            });
            bar.addButton(button);
            bar.show();
        }
    }
}

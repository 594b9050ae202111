package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bar of buttons at the bottom of a screen; it shows only while it holds buttons.
 */
public class BottomBarView extends LinearLayout {

    public BottomBarView(Context context) {
        this(context, null);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    /** Adds a button, sharing the bar's width with the others. */
    public void addButton(View button) {
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        prepare();
    }

    /** Shows the bar when it holds buttons, else hides it. */
    public void prepare() {
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void setup() {
        prepare();
    }

    public void update() {
        prepare();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Removes the button of the tag. */
    public void removeButton(String tag) {
        View button = findViewWithTag(tag);
        if (button != null) {
            removeView(button);
        }
        prepare();
    }

    public void removeButtons() {
        removeAllViews();
        prepare();
    }

    public void clear() {
        removeButtons();
    }

    public void reset() {
        removeButtons();
    }
}

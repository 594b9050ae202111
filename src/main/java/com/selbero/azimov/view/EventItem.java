package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import sections.ViewCreator;

/**
 * A list laid out in place, in a page that scrolls as a whole: its rows and the separators
 * between them come from the view creator.
 */
public class EventItem extends LinearLayout {

    private ViewCreator viewCreator;

    public EventItem(Context context) {
        this(context, null);
    }

    public EventItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewCreator(ViewCreator viewCreator) {
        this.viewCreator = viewCreator;
    }

    /** Adds the rows of the positions from start up to end, separated. */
    public void fillRange(int start, int end) {
        for (int position = start; position < end; position++) {
            if (getChildCount() > 0) {
                addView(viewCreator.createSeparator());
            }
            addView(viewCreator.createView(position, this));
        }
    }
}

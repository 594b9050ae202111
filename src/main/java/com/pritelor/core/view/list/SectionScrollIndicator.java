/*
 * Shows the fast scroller's current section as this text view's text, using the section's
 * toString.
 */
package com.pritelor.core.view.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator;

/**
 * The name of the section beside a list's fast scroller handle.
 */
public class SectionScrollIndicator extends AppCompatTextView implements SectionIndicator<Object> {

    public SectionScrollIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSection(Object section) {
        // A null section clears the text instead of showing the word null.
        setText(section == null ? null : section.toString());
    }
}

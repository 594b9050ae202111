/*
 * A bold text view whose text is rebuilt from both the title and the subtitle by SwitchRow.titled
 * on each setter, so the two can be set in any order.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

import util.AppUtils;

/**
 * The header of a section of settings: its title in bold, a subtitle under it.
 */
public class SectionHeaderView extends AppCompatTextView {

    private CharSequence title;
    private CharSequence subtitle;

    public SectionHeaderView(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
        // dpToPx converts the dp padding: 16 at the sides, 24 above and 8 below.
        int padding = AppUtils.dpToPx(16);
        setPadding(padding, AppUtils.dpToPx(24), padding, AppUtils.dpToPx(8));
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        setText(SwitchRow.titled(this.title, subtitle));
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        setText(SwitchRow.titled(title, this.subtitle));
    }
}

package com.selbero.azimov.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import androidx.appcompat.widget.SwitchCompat;

import util.AppUtils;

/**
 * A settings row: its title, a smaller subtitle under it and a switch at its end. A tap anywhere
 * on the row turns the switch.
 */
public class SwitchRow extends SwitchCompat {

    private CharSequence title;
    private CharSequence subtitle;

    public SwitchRow(Context context) {
        super(context);
        int padding = AppUtils.dpToPx(16);
        setPadding(padding, padding, padding, padding);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        setText(titled(this.title, subtitle));
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        setText(titled(title, this.subtitle));
    }

    /** The title with the subtitle on a line of its own, in smaller type. */
    static CharSequence titled(CharSequence title, CharSequence subtitle) {
        SpannableStringBuilder text = new SpannableStringBuilder(title == null ? "" : title);
        if (!TextUtils.isEmpty(subtitle)) {
            int start = text.append('\n').length();
            text.append(subtitle).setSpan(new RelativeSizeSpan(0.85f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}

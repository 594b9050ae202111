package com.selbero.azimov.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

import util.AppUtils;

/**
 * A settings row that is one choice of several: its title, a smaller subtitle and a mark when it
 * is the one chosen.
 */
public class PlainRow extends AppCompatRadioButton {

    private CharSequence title;
    private CharSequence subtitle;

    public PlainRow(Context context) {
        super(context);
        int padding = AppUtils.dpToPx(16);
        setPadding(padding, padding, padding, padding);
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

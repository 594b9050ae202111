package com.selbero.azimov.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button of the app's pages, its label as written rather than in capitals.
 */
public class AzimovButton extends AppCompatButton {

    public AzimovButton(Context context) {
        super(context);
        setAllCaps(false);
    }
}

package com.selbero.azimov.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text of the app's pages whose links can be tapped.
 */
public class AzimovTextView extends TextView {

    public AzimovTextView(Context context) {
        this(context, null);
    }

    public AzimovTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}

package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * The app's web view: with backEnabled, the back press goes back in the page's history first.
 */
public class AzimovWebView extends WebView {

    public boolean backEnabled;

    public AzimovWebView(Context context) {
        super(context);
    }

    public AzimovWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The back key goes back in the history when back is enabled and there is a page to go back to. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backEnabled && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

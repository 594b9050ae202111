/*
 * Sets a PagerSlidingTabStrip's background, normal and selected text, and indicator colours from
 * the app's colour resources, resolved against the strip's own context.
 */
package util;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.R;
import com.selbero.azimov.view.PagerSlidingTabStrip;

/**
 * Gives tab strips the app's colours.
 */
public final class TabStripStyler {

    private TabStripStyler() {
    }

    public static void apply(PagerSlidingTabStrip strip) {
        strip.setBackgroundColor(ContextCompat.getColor(strip.getContext(), R.color.tab_strip_background));
        strip.setTextColors(ContextCompat.getColor(strip.getContext(), R.color.tab_text),
                ContextCompat.getColor(strip.getContext(), R.color.tab_text_selected));
        strip.setIndicatorColor(ContextCompat.getColor(strip.getContext(), R.color.tab_indicator));
    }

    /**
     * Same as apply.
     */
    public static void style(PagerSlidingTabStrip strip) {
        apply(strip);
    }
}

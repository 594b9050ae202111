package app.favorites;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Makes the view of a page's tab in a tab strip.
 */
public interface PagerViewFactory {

    View createView(int position, ViewGroup container, PagerAdapter adapter);
}

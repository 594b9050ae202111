/*
 * Builds a tab view for a ViewPager page. The view shows the adapter's page title in the color
 * list loaded once at construction. When the adapter is a HighlightProvider and gives a color, a
 * highlight strip is shown as well.
 */
package app.favorites;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.Controller;

import app.resources.ColorIds;
import resourceids.LayoutIds;
import app.resources.ResourceIds;

import contracts.HighlightProvider;

public class FavoritePagerItemFactory implements PagerViewFactory {
    private final ColorStateList highlightColors;
    private final LayoutInflater inflater = LayoutInflater.from(Controller.getContext());

    public FavoritePagerItemFactory() {
        this.highlightColors = Controller.getContext().getColorStateList(ColorIds.pagerTabText);
    }

    @Override
    public View createView(int position, ViewGroup container, PagerAdapter adapter) {
        // attachToRoot is false, so the caller adds the view to the container.
        View view = this.inflater.inflate(LayoutIds.pagerItem, container, false);
        CharSequence title = adapter.getPageTitle(position);
        TextView textView = view.findViewById(ResourceIds.tabTitle);
        textView.setTextColor(this.highlightColors);
        textView.setText(title);
        textView.setSingleLine();
        if (adapter instanceof HighlightProvider) {
            HighlightProvider highlightProvider = (HighlightProvider) adapter;
            View highlightView = view.findViewById(ResourceIds.tabHighlight);
            int color = highlightProvider.getHighlightColor(position);
            // -1 means no highlight: the strip then keeps its inflated look. Any other value is
            // used as its background, and 0 passed to setVisibility is View.VISIBLE.
            if (color != -1) {
                highlightView.setBackgroundColor(color);
                highlightView.setVisibility(0);
            }
        }
        return view;
    }
}

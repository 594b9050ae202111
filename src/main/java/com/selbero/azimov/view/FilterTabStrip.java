package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.ModelFlags;

/**
 * A row of tabs, one for each filter of the category lists (ModelFlags), the first one for all.
 * Choosing a tab tells the listener.
 */
public class FilterTabStrip extends HorizontalScrollView {

    /** Told of the filter chosen, by its id and its tab's index. */
    public interface OnFilterChangeListener {
        void onFilterChanged(long filterId, int index);
    }

    private final LinearLayout tabs;
    private OnFilterChangeListener listener;
    private int current = -1;

    public FilterTabStrip(Context context) {
        this(context, null);
    }

    public FilterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        addView(tabs);
        long[] ids = ModelFlags.filterIds(true);
        for (int i = 0; i < ids.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(ids[i] == -1L ? context.getString(R.string.all_items) : ModelFlags.filterName(ids[i]));
            tab.setPadding(24, 16, 24, 16);
            final int index = i;
            final long id = ids[i];
            tab.setOnClickListener(v -> select(index, id));
            tabs.addView(tab);
        }
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /** Chooses the tab at the index, as a tap on it does. */
    public void setCurrentItem(int index) {
        long[] ids = ModelFlags.filterIds(true);
        if (index >= 0 && index < ids.length) {
            select(index, ids[index]);
        }
    }

    private void select(int index, long id) {
        if (index == current) {
            return;
        }
        current = index;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == index);
            ((TextView) tabs.getChildAt(i)).setTextColor(getContext().getColor(
                    i == index ? R.color.tab_text_selected : R.color.tab_text));
        }
        if (listener != null) {
            listener.onFilterChanged(id, index);
        }
    }
}

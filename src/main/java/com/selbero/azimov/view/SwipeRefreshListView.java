package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list that the user pulls down to refresh, with a view in its place while it is empty.
 */
public class SwipeRefreshListView extends SwipeRefreshLayout {

    private final FrameLayout frame;
    private final ListView listView;

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame = new FrameLayout(context);
        listView = new ListView(context);
        frame.addView(listView);
        addView(frame);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        frame.addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    public ListView getListView() {
        return listView;
    }

    public int getCount() {
        return listView.getCount();
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** A disabled list is not refreshed by pulling it. */
    public void setDisabled(boolean disabled) {
        setEnabled(!disabled);
    }

    /** The list can scroll up as long as its first row is not at the top. */
    @Override
    public boolean canChildScrollUp() {
        return listView.canScrollVertically(-1);
    }
}

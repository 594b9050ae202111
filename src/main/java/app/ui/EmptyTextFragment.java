/*
 * Shows an EmptyView in its empty state, with text taken from the "ARG_EMPTY_TEXT" argument.
 * onCreateView inflates the layout and onViewCreated fills it in. When the arguments or that key
 * are missing, the view is left as inflated.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.view.emptyview.EmptyView;

import app.resources.ResourceIds;
import resourceids.LayoutIds;

/**
 * Fragment for displaying empty text.
 *
 */
public class EmptyTextFragment extends BaseLifecycleFragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.emptyTextLayout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (getArguments() != null && getArguments().containsKey("ARG_EMPTY_TEXT")) {
            // getView() returns the view just passed to this method, since onCreateView has
            // already returned it.
            EmptyView emptyView = getView().findViewById(ResourceIds.emptyView);
            String emptyText = getArguments().getString("ARG_EMPTY_TEXT");
            EmptyView.EmptyViewBuilder.from(emptyView).setText(emptyText).build();
            // The empty state is applied only after the builder has set the text.
            emptyView.setState(EmptyView.STATE_EMPTY);
        }
    }
}

/*
 * Hosts a list layout and switches between its list and its empty-state view. onViewCreated caches
 * both views, which showEmptyState needs, and onActivityCreated configures the list once the view
 * exists.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import resourceids.LayoutIds;
import app.resources.ResourceIds;

import util.ViewUtils;

public abstract class ListBaseFragment extends BaseFragment
{

    /**
     * Null until onViewCreated, so showEmptyState before then changes nothing.
     */
    private View emptyStateView;

    private View listView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (null != getListView())
        {
            ViewUtils.setupListView(getActivity(), getListView(), true);
        }
    }

    public ListView getListView()
    {
        // Searches from getView(), so it needs the fragment's view to exist.
        return getView().findViewById(android.R.id.list);
    }

    protected void setListAdapter(ListAdapter adapter)
    {
        getListView().setAdapter(adapter);
    }

    /**
     * Exactly one of the two views is left visible: false shows the empty state and true shows the
     * list.
     */
    public void showEmptyState(boolean showListView)
    {
        if (emptyStateView != null && listView != null)
        {
            if (!showListView)
            {
                listView.setVisibility(View.GONE);
                emptyStateView.setVisibility(View.VISIBLE);
            } else
            {
                emptyStateView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.listLayout, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (null != getListView())
        {
            // Detaching the adapter lets the list drop its reference to the adapter as its view is
            // destroyed.
            setListAdapter(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        emptyStateView = view.findViewById(ResourceIds.emptyState);
        listView = view.findViewById(android.R.id.list);
    }
}

package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The state of a list's search, as one piece of the list: its progress row while the search
 * runs, nothing once its results are in.
 */
public class SearchTask extends BaseAdapter {

    private final Context context;
    private View progressView;
    private boolean running = true;

    public SearchTask(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
        notifyDataSetChanged();
    }

    /** The results are in: the progress row goes. */
    public void hideProgress() {
        running = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return running && progressView != null ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return progressView;
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return progressView;
    }
}

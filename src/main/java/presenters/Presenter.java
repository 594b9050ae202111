package presenters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.selbero.azimov.view.BottomBarView;

import content.LifecycleListener;

/**
 * What a list screen shows, and its lifecycle: the rows, the header, the bottom bar and the view
 * for no rows.
 */
public interface Presenter extends LifecycleListener {

    ListAdapter getAdapter();

    View getEmptyView();

    void bindHeader(ViewGroup header);

    void bindBottomBar(BottomBarView bottomBar);
}

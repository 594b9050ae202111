package section;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

import listener.SectionListener;
import sections.SectionState.Visibility;

/**
 * A section of an item's detail page, made from one of the item's section rows: its view, the
 * rows it loads, and its state.
 */
public interface Section extends LoaderManager.LoaderCallbacks<Cursor> {

    View createView(ViewGroup container);

    void setListener(SectionListener listener);

    long getSerialRef();

    String getTitle();

    /** The section's view is on the page: a section that hosts a screen shows it now. */
    void onDetached();

    void destroyLoader();

    Visibility getStatus();

    /** Shows the item's state anew. */
    void refresh();

    JSONObject getStyleOptions();

    boolean isRequired();

    String getHint();

    boolean canCollapse();

    boolean isAttached();

    /** The loader's rows are gone: the section shows its state anew. */
    default void onLoaderReleased(Loader<Cursor> loader) {
        refresh();
    }
}

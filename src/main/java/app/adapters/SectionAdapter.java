/*
 * Binds cursor rows with title, image_url and url columns to the shared row layout and makes each
 * row a link. A tap first tells the selection listener which view was tapped, then opens the row's
 * url through the app's link opener. The image shows only when cell images are not hidden and the
 * row has an image_url.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;

import app.resources.ResourceIds;
import app.ui.ActionListFragment;
import app.util.ImageLoader;
import util.AppUtils;

/**
 * The rows of a section of action links: a tap selects the row and opens the link's target, a
 * route of the app's on its screen or another address outside the app.
 */
public class SectionAdapter extends ResultsAdapter {

    private final boolean hideCellImage;
    private final ActionListFragment.SelectionListener selectionListener;

    public SectionAdapter(Fragment fragment, Cursor cursor, boolean hideCellImage,
                          ActionListFragment.SelectionListener selectionListener) {
        super(fragment.requireContext(), cursor);
        this.hideCellImage = hideCellImage;
        this.selectionListener = selectionListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(ResourceIds.rowTitle)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        ImageView image = view.findViewById(ResourceIds.rowImage);
        String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
        // TextUtils.isEmpty treats a null and an empty image_url alike, so either one hides the
        // image view.
        boolean showImage = !hideCellImage && !TextUtils.isEmpty(imageUrl);
        image.setVisibility(showImage ? View.VISIBLE : View.GONE);
        if (showImage) {
            ImageLoader.Request.load(image, imageUrl).start();
        }
        // The url is read while the cursor sits on this row, because the listener runs later, when
        // the cursor may be on another row.
        final String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        view.setOnClickListener(v -> {
            selectionListener.onSelect(v);
            AppUtils.LinkOpener.forUrl(context, url).open();
        });
    }
}

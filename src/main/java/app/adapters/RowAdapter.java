package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Event;

import app.config.AppConfig;
import app.resources.ResourceIds;
import app.util.EventBus;
import util.ViewUtils;
import app.util.ImageLoader;

/**
 * Rows of one content table (its _id, name and image_url columns): the name and image in the row
 * layout, the serial in the row's tag. A tap goes to the click listener, or opens the item when
 * there is none.
 */
public class RowAdapter extends ResultsAdapter {

    private final String type;
    private final View.OnClickListener clickListener;
    private int layout = R.layout.row_layout;
    private String header;
    private boolean showHeader = true;

    protected RowAdapter(Context context, Cursor cursor, String type, View.OnClickListener clickListener) {
        super(context, cursor);
        this.type = type;
        this.clickListener = clickListener;
    }

    /** The layout of the rows: one with the views of the row layout. */
    public void setLayout(int layout) {
        this.layout = layout;
        notifyDataSetChanged();
    }

    /** A header above the rows, shown while there are rows; null for none. */
    public void setHeader(String header) {
        this.header = header;
        notifyDataSetChanged();
    }

    /** Whether the header set is shown. */
    public void setShowHeaders(boolean showHeader) {
        this.showHeader = showHeader;
        notifyDataSetChanged();
    }

    private boolean hasHeader() {
        return showHeader && header != null && super.getCount() > 0;
    }

    @Override
    public int getCount() {
        return super.getCount() + (hasHeader() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return hasHeader() ? (position == 0 ? header : super.getItem(position - 1)) : super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return hasHeader() ? (position == 0 ? -1L : super.getItemId(position - 1)) : super.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader() && position == 0 ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return !(hasHeader() && position == 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!hasHeader()) {
            return super.getView(position, convertView, parent);
        }
        if (position == 0) {
            return ViewUtils.HeaderBuilder.create((Activity) parent.getContext(), header).build();
        }
        return super.getView(position - 1, convertView, parent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long serial = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        TextView title = view.findViewById(ResourceIds.rowTitle);
        title.setText(nameOf(cursor));
        title.setMaxLines(collapsible ? 1 : Integer.MAX_VALUE);
        title.setEllipsize(collapsible ? TextUtils.TruncateAt.END : null);
        ImageView image = view.findViewById(ResourceIds.rowImage);
        int imageColumn = cursor.getColumnIndex("image_url");
        boolean showImage = AppConfig.isCategoryImageEnabled() && imageColumn >= 0 && !cursor.isNull(imageColumn);
        image.setVisibility(showImage ? View.VISIBLE : View.GONE);
        if (showImage) {
            ImageLoader.Request.load(image, cursor.getString(imageColumn)).start();
        }
        view.setTag(serial);
        view.setOnClickListener(clickListener != null ? clickListener
                : v -> EventBus.openDetail(Event.fromKey(type, (Long) v.getTag())));
    }

    /** The name of the row: its name, or a person's first and last names. */
    protected String nameOf(Cursor cursor) {
        int name = cursor.getColumnIndex("name");
        if (name >= 0) {
            return cursor.getString(name);
        }
        int first = cursor.getColumnIndex("first_name");
        int last = cursor.getColumnIndex("last_name");
        return ((first < 0 || cursor.isNull(first) ? "" : cursor.getString(first) + " ")
                + (last < 0 || cursor.isNull(last) ? "" : cursor.getString(last))).trim();
    }
}

package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.RowHolder;

import app.resources.ResourceIds;
import schema.ColumnProjection;
import app.util.ImageLoader;

/**
 * Binds a list row of an event or session from a row of EventTimeFilter.columns(): its name,
 * image, description, dates and favorite control. A tap on the row goes to the click listener,
 * with the row's serial in the tag of tagTarget.
 */
public abstract class BaseEventRow {

    protected final FragmentActivity activity;
    protected final View.OnClickListener clickListener;

    protected BaseEventRow(FragmentActivity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    public View newView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.event_row, parent, false);
    }

    public void bindView(View view, Context context, Cursor cursor) {
        ColumnProjection columns = EventTimeFilter.columns();
        RowHolder rowHolder = RowHolder.of(view);
        EventTimeFilter event = new EventTimeFilter(cursor.getLong(columns.getColumnIndex("_id")));
        setText((TextView) rowHolder.findView(ResourceIds.rowTitle), cursor.getString(columns.getColumnIndex("event.name")));
        bindImage(context, rowHolder, cursor.getString(columns.getColumnIndex("event.image_url")));
        bindDescription(rowHolder, cursor.getString(columns.getColumnIndex("event.description")));
        bindDates(event, null, rowHolder);
        FavoriteView favorite = (FavoriteView) rowHolder.findView(ResourceIds.favoriteButton);
        if (favorite != null) {
            favorite.bind(event, "btn_row_favorite", activity);
        }
        view.setOnClickListener(clickListener);
    }

    protected abstract void bindImage(Context context, RowHolder rowHolder, String imageUrl);

    protected abstract void bindDates(EventTimeFilter event, String timeZone, RowHolder rowHolder);

    protected abstract void bindDescription(RowHolder rowHolder, String description);

    /** The view whose tag carries the row's serial: the row itself, which takes the taps. */
    protected View tagTarget(View view) {
        return view;
    }

    /** The text, with the view hidden for none. */
    protected void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            setVisible(view, text != null && !text.isEmpty());
        }
    }

    protected void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The image of the address, with the placeholder until it comes and in place of none. */
    protected void setImage(ImageView view, String imageUrl, Drawable placeholder) {
        if (view != null) {
            ImageLoader.Request.load(view, imageUrl).placeholder(placeholder).start();
        }
    }
}

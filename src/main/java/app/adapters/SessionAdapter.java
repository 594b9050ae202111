package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The rows of a list of events and sessions (EventTimeFilter.columns()), each bound by an
 * EventRowItem, with a header of the day above the first row of each day when headers are on.
 */
public class SessionAdapter extends ResultsAdapter {

    private final EventRowItem rowItem;
    private boolean headerEnabled;
    private boolean ascending = true;
    private boolean byEndTime;
    private boolean showFavorites = true;
    private boolean showImages = true;
    private boolean expandable = true;
    private boolean selectable;
    private String sessionHeader;

    /** The rows of the sessions of the event; any rows for a null event. */
    public SessionAdapter(FragmentActivity activity, Event event, View.OnClickListener clickListener) {
        super(activity, null);
        this.rowItem = new EventRowItem(activity, event, clickListener);
    }

    /** The serial of the session that a row view shows; -1 for none. */
    public static long getSessionId(View view) {
        return getIdFromView(view);
    }

    public static long getEventId(View view) {
        return getIdFromView(view);
    }

    /** Day headers above the rows. */
    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
        notifyDataSetChanged();
    }

    public void setGroupByDay(boolean groupByDay) {
        setHeaderEnabled(groupByDay);
    }

    public void setShowHeaders(boolean showHeaders) {
        setHeaderEnabled(showHeaders);
    }

    /** Whether the rows are dated by day headers, as results of several days are. */
    public void setShowDate(boolean showDate) {
        setHeaderEnabled(showDate);
    }

    /** Search results: rows without images. */
    public void setSearchMode(boolean searchMode) {
        setShowImages(!searchMode);
    }

    /** The registration of the sessions is their favorite control. */
    public void setShowRegistration(boolean showRegistration) {
        setShowFavorites(showRegistration);
    }

    /** Rows of one line each, else of their whole text. */
    @Override
    public void setCollapsible(boolean collapsible) {
        setExpandable(!collapsible);
    }

    /** A title above the first row, such as a search's count of results; null for none. */
    public void setSessionHeader(String sessionHeader) {
        this.sessionHeader = sessionHeader;
        notifyDataSetChanged();
    }

    /** Whether the rows show their images. */
    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
        notifyDataSetChanged();
    }

    public void setShowHeader(boolean showHeader) {
        setHeaderEnabled(showHeader);
    }

    /** False shows the rows from the last to the first. */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
        notifyDataSetChanged();
    }

    /** True dates the day headers by the rows' end times, else by their start times. */
    public void setSortOrder(Boolean byEndTime) {
        this.byEndTime = Boolean.TRUE.equals(byEndTime);
        notifyDataSetChanged();
    }

    /** Whether the rows show their favorite control. */
    public void setShowFavorites(boolean showFavorites) {
        this.showFavorites = showFavorites;
        notifyDataSetChanged();
    }

    /** Whether the rows show their whole text, or one line of each. */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        notifyDataSetChanged();
    }

    /** Whether the list keeps the tapped row checked. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Ready for rows: day headers on, as lists of one day at a time read best. */
    public void prepare() {
        setHeaderEnabled(true);
    }

    private int toCursorPosition(int position) {
        return ascending ? position : getCount() - 1 - position;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(toCursorPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(toCursorPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(toCursorPosition(position), convertView, parent);
        bindHeader(view, position);
        TextView results = view.findViewById(R.id.resultsHeader);
        results.setVisibility(position == 0 && sessionHeader != null ? View.VISIBLE : View.GONE);
        results.setText(sessionHeader);
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return rowItem.newView(parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        rowItem.bindView(view, context, cursor);
        view.findViewById(R.id.favoriteButton).setVisibility(showFavorites ? View.VISIBLE : View.GONE);
        if (!showImages) {
            view.findViewById(R.id.imageFrame).setVisibility(View.GONE);
        }
        for (int id : new int[] {R.id.title, R.id.subtitle}) {
            TextView text = view.findViewById(id);
            text.setMaxLines(expandable ? Integer.MAX_VALUE : 1);
            text.setEllipsize(expandable ? null : android.text.TextUtils.TruncateAt.END);
        }
    }

    /** The day header of the row at the list position: shown when the row before is of another day. */
    private void bindHeader(View view, int position) {
        TextView header = view.findViewById(R.id.dayHeader);
        Date day = dayAt(position);
        boolean show = headerEnabled && day != null && (position == 0 || !day.equals(dayAt(position - 1)));
        header.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            header.setText(DateFormat.getDateInstance(DateFormat.FULL).format(day));
        }
    }

    private Date dayAt(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(toCursorPosition(position))) {
            return null;
        }
        int column = EventTimeFilter.columns().getColumnIndex(byEndTime ? "event.time_end" : "event.time_start");
        if (cursor.isNull(column)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(cursor.getLong(column) * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}

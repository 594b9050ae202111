package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.model.CategoryModel;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.view.FavoriteView;

import util.ViewUtils;

/**
 * The rows of the entries of the indexes (speakers, exhibitors, ...): a tap opens the entry. With
 * sections shown, the name of its index heads the first row of each index.
 */
public class EntityAdapter extends RowAdapter {

    private boolean showSections;
    private String sectionType = "event_type";
    private boolean actionEnabled;
    private boolean degreeEnabled;
    private boolean detailEnabled;

    public EntityAdapter(Context context) {
        this(context, (View.OnClickListener) null);
    }

    public EntityAdapter(Context context, View.OnClickListener clickListener) {
        super(context, null, "event", clickListener);
        setLayout(R.layout.entity_row);
    }

    public EntityAdapter(Context context, boolean showSections) {
        this(context);
        this.showSections = showSections;
    }

    public void setShowSections(boolean showSections) {
        this.showSections = showSections;
        notifyDataSetChanged();
    }

    public void setGrouped(boolean grouped) {
        setShowSections(grouped);
    }

    public void setGroupByCategory(boolean groupByCategory) {
        setShowSections(groupByCategory);
    }

    /** The header above the rows, such as a search's count of results. */
    public void setEntityHeader(String header) {
        setHeader(header);
    }

    /** The column whose values head the sections: event_type (the index) unless set. */
    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
        notifyDataSetChanged();
    }

    /** Rows with their favorite control. */
    public void setActionEnabled(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
        notifyDataSetChanged();
    }

    /** Rows that tell their degree of connection (the degree column), when the rows have one. */
    public void setDegreeEnabled(boolean degreeEnabled) {
        this.degreeEnabled = degreeEnabled;
        notifyDataSetChanged();
    }

    /** Rows with their description below their name. */
    public void setDetailEnabled(boolean detailEnabled) {
        this.detailEnabled = detailEnabled;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        FavoriteView favorite = view.findViewById(R.id.favoriteButton);
        favorite.setVisibility(actionEnabled ? View.VISIBLE : View.GONE);
        if (actionEnabled && context instanceof FragmentActivity) {
            favorite.bind(new Event(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), "btn_entity_favorite",
                    (FragmentActivity) context);
        }
        int description = cursor.getColumnIndex("description");
        ViewUtils.setTextOrHide(view.findViewById(R.id.description),
                detailEnabled && description >= 0 ? cursor.getString(description) : null);
        int degree = cursor.getColumnIndex("degree");
        ViewUtils.setTextOrHide(view.findViewById(R.id.degree), !degreeEnabled || degree < 0 ? null
                : context.getString(cursor.getInt(degree) == 1 ? R.string.degree_first : R.string.degree_second));
        TextView header = view.findViewById(R.id.sectionHeader);
        int column = cursor.getColumnIndex(sectionType);
        boolean first = false;
        if (showSections && column >= 0 && !cursor.isNull(column)) {
            long index = cursor.getLong(column);
            first = !cursor.moveToPrevious() || cursor.isNull(column) || cursor.getLong(column) != index;
            cursor.moveToNext();
            if (first) {
                header.setText("event_type".equals(sectionType) ? CategoryModel.getName(index) : String.valueOf(index));
            }
        }
        header.setVisibility(first ? View.VISIBLE : View.GONE);
    }
}

package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.CategoryModel;

/**
 * The rows of the entries of the indexes (speakers, exhibitors, ...): a tap opens the entry. With
 * sections shown, the name of its index heads the first row of each index.
 */
public class EntityAdapter extends RowAdapter {

    private boolean showSections;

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

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        TextView header = view.findViewById(R.id.sectionHeader);
        int column = cursor.getColumnIndex("event_type");
        boolean first = false;
        if (showSections && column >= 0 && !cursor.isNull(column)) {
            long index = cursor.getLong(column);
            first = !cursor.moveToPrevious() || cursor.isNull(column) || cursor.getLong(column) != index;
            cursor.moveToNext();
            if (first) {
                header.setText(CategoryModel.getName(index));
            }
        }
        header.setVisibility(first ? View.VISIBLE : View.GONE);
    }
}

package app.adapters;

import android.content.Context;
import android.view.View;

/**
 * The rows of the entries of the indexes (speakers, exhibitors, ...): a tap opens the entry.
 */
public class EntityAdapter extends RowAdapter {

    public EntityAdapter(Context context) {
        this(context, null);
    }

    public EntityAdapter(Context context, View.OnClickListener clickListener) {
        super(context, null, "event", clickListener);
    }
}

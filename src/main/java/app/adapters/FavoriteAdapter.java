package app.adapters;

import android.content.Context;
import android.view.View;

/**
 * The rows of the attendee directory's categories, each tap handed to the click listener.
 */
public class FavoriteAdapter extends CategoryAdapter {

    public FavoriteAdapter(Context context, View.OnClickListener clickListener) {
        super(context, null, clickListener, "attendee_category");
    }
}

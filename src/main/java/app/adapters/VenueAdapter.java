package app.adapters;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The rows of venues: a tap opens the venue, or goes to the click listener.
 */
public class VenueAdapter extends RowAdapter {

    public VenueAdapter(Fragment fragment) {
        this(fragment, null);
    }

    public VenueAdapter(Fragment fragment, View.OnClickListener clickListener) {
        this(fragment.requireContext(), clickListener);
    }

    public VenueAdapter(Context context) {
        this(context, null);
    }

    public VenueAdapter(Context context, View.OnClickListener clickListener) {
        super(context, null, "venue", clickListener);
    }

    /** The header above the rows, such as a search's count of results. */
    public void setVenueHeader(String header) {
        setHeader(header);
    }
}

package app.resources;

import com.selbero.azimov.R;

/**
 * The app's layout resources, under the names that the code reads.
 */
public final class LayoutIds {
    public static final int emptyStateLayout = R.layout.empty_state_layout;
    public static final int emptyTextLayout = R.layout.empty_text_layout;
    public static final int fragment_empty_list = R.layout.fragment_empty_list;
    public static final int listLayout = R.layout.list_layout;
    public static final int tabs = R.layout.tabs;
}

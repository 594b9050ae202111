package resourceids;

import com.selbero.azimov.R;

/**
 * Resource ids
 */
public final class ViewIds {

    /**
     * Literal resource ids; keep them equal to the app's packaged resources.
     */
    public static final int emptyViewId = 2131099861;

    public static final int loginTitleId = 2131100181;
    public static final int text = R.id.text;
    public static final int check_icon = R.id.check_icon;
    public static final int header = R.id.header;
    public static final int container = R.id.container;
    public static final int close_button = R.id.close_button;
}

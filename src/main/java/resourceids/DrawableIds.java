package resourceids;

import com.selbero.azimov.R;

/**
 * Drawable resource ids
 */
public final class DrawableIds {

    /**
     * Literal resource id; keep it equal to the app's packaged resources.
     */
    public static final int iconId = 2131231322;

    // Names that the code reads, on the app's resources.
    public static final int emptyPicture = R.drawable.empty_picture;
    public static final int allIcon = R.drawable.ic_all;
    public static final int locationEmpty = R.drawable.ic_location;
    public static final int ic_check = R.drawable.ic_check;
    public static final int ic_check_default = R.drawable.ic_check_default;
}

package resourceids;

/**
 * Drawable resource ids
 */
public final class DrawableIds {

    /**
     * Literal resource id; keep it equal to the app's packaged resources.
     */
    public static final int iconId = 2131231322;

}

package resourceids;

/**
 * Resource ids
 */
public final class ViewIds {

    /**
     * Literal resource ids; keep them equal to the app's packaged resources.
     */
    public static final int emptyViewId = 2131099861;

    public static final int loginTitleId = 2131100181;

}

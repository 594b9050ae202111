package resourceids;

/**
 * Layout resource ids
 */
public final class LayoutIds {

    /**
     * Literal resource ids; keep them equal to the app's packaged resources.
     */
    public static final int itemLayoutId = 2131493041;
    public static final int rowLayoutId = 2131493042;
    public static final int listLayoutId = 2131493278;

}

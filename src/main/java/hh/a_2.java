package hh;

import com.google.android.exoplayer.util.Util;

public final class a_2 {

    /**
     * Fixed once at class load: 1020 when Util.SDK_INT is below 23, otherwise 6396.
     */
    public static final int a = Util.SDK_INT < 23 ? 1020 : 6396;

}

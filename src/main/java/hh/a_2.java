package hh;

import uh.q_2;

public final class a_2 {

    /**
     * Fixed once at class load: 1020 when q_2.a is below 23, otherwise 6396.
     */
    public static final int a = q_2.a < 23 ? 1020 : 6396;

}

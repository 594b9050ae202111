package app.resources;

import com.selbero.azimov.R;

/**
 * The app's menus, under the names that the code reads.
 */
public final class MenuIds {
    public static final int rolesList = R.menu.roles_list;
    public static final int my_profile_menu = R.menu.my_profile;
    public static final int qrCode = R.menu.qr_code;
    public static final int post_message_menu = R.menu.post_message;
}

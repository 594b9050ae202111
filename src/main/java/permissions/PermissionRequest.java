package permissions;

import app.permissions.CalendarPermission;

/**
 * A runtime permission that a screen needs, asked for and answered as the app's other
 * permissions are (CalendarPermission).
 */
public class PermissionRequest extends CalendarPermission {

    public PermissionRequest(String permission) {
        super(permission);
    }

    /** Whether the answer to the request grants the permission. */
    public boolean wasGranted(int[] grantResults) {
        return isGranted(grantResults);
    }
}

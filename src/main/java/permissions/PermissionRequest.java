package permissions;

import app.permissions.FeaturePermissions;

/**
 * A runtime permission that a screen needs, asked for and answered as the app's other
 * permissions are (FeaturePermissions).
 */
public class PermissionRequest extends FeaturePermissions {

    public PermissionRequest(String permission) {
        super(permission);
    }

    /** Whether the answer to the request grants the permission. */
    public boolean wasGranted(int[] grantResults) {
        return isGranted(grantResults);
    }
}

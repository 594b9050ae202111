package app.permissions;

import androidx.fragment.app.Fragment;

/**
 * Permissions that one setting needs, asked for together under their own request code.
 */
public class PermissionGroup {

    private final int requestCode;
    private final FeaturePermissions permissions;

    public PermissionGroup(int requestCode, String... permissions) {
        this.requestCode = requestCode;
        this.permissions = new FeaturePermissions(permissions);
    }

    public boolean isGranted() {
        return permissions.isGranted();
    }

    /** Whether the app holds them already; when it does not, they are asked for. */
    public boolean requestFor(Fragment fragment) {
        if (isGranted()) {
            return true;
        }
        permissions.request(null, fragment, requestCode);
        return false;
    }

    /** Whether the answer to this group's request grants them all; null for another request's answer. */
    public Boolean handleResult(Fragment fragment, int requestCode, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return null;
        }
        permissions.showDeniedMessage(grantResults, fragment.getActivity());
        return permissions.isGranted(grantResults);
    }
}

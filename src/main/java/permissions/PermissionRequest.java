package permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;

/**
 * A runtime permission that a screen needs: whether it is granted, asking the user for it with
 * the reason why, and telling the user the reason again when it is refused.
 */
public class PermissionRequest {

    private final String permission;
    private int rationale;

    public PermissionRequest(String permission) {
        this.permission = permission;
    }

    public boolean isGranted() {
        return ContextCompat.checkSelfPermission(Controller.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permission; the fragment hears the answer under the request code. */
    public void request(int rationale, Fragment fragment, int requestCode) {
        this.rationale = rationale;
        if (fragment.shouldShowRequestPermissionRationale(permission)) {
            Toast.makeText(fragment.requireContext(), rationale, Toast.LENGTH_LONG).show();
        }
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    public boolean wasGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /** Tells the user why the screen needs the permission that was refused. */
    public void onDenied(int[] grantResults, Activity activity) {
        if (activity != null && rationale != 0 && !wasGranted(grantResults)) {
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
        }
    }
}

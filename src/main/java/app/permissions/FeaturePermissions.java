package app.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

/**
 * A set of runtime permissions that a feature needs: whether the app holds them, asking for them
 * (after the reason, when Android advises one), and reading the answer.
 */
public class FeaturePermissions {

    /** How many of the permissions asked about are held. */
    public enum Result {
        ALL_GRANTED, PARTIAL_GRANTED, DENIED
    }

    private final String[] permissions;

    public FeaturePermissions(String... permissions) {
        this.permissions = permissions;
    }

    private static boolean holds(String permission) {
        return ContextCompat.checkSelfPermission(Controller.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app holds all of the permissions. */
    public boolean isGranted() {
        return checkPermissions(permissions) == Result.ALL_GRANTED;
    }

    public boolean hasPermissions() {
        return isGranted();
    }

    /** Whether the answer to a request grants all of the permissions. */
    public boolean isGranted(int[] grantResults) {
        return checkResult(grantResults) == Result.ALL_GRANTED;
    }

    public boolean wasGranted(int[] grantResults) {
        return isGranted(grantResults);
    }

    public boolean wereGranted(int[] grantResults) {
        return isGranted(grantResults);
    }

    /** How many of the named permissions the app holds. */
    public Result checkPermissions(String... asked) {
        int held = 0;
        for (String permission : asked) {
            held += holds(permission) ? 1 : 0;
        }
        return result(held, asked.length);
    }

    /** How many of the named permissions the answer to a request of all of them grants. */
    public Result checkGrantResults(int[] grantResults, String... asked) {
        int granted = 0;
        int count = 0;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            for (String permission : asked) {
                if (permission.equals(permissions[i])) {
                    count++;
                    granted += grantResults[i] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
                }
            }
        }
        return result(granted, count);
    }

    public Result checkResult(int[] grantResults) {
        return checkGrantResults(grantResults, permissions);
    }

    private static Result result(int granted, int asked) {
        return asked > 0 && granted == asked ? Result.ALL_GRANTED : granted > 0 ? Result.PARTIAL_GRANTED : Result.DENIED;
    }

    /**
     * Asks for the permissions; the answer comes to the fragment's onRequestPermissionsResult with
     * the request code. When Android advises a reason, it is shown first.
     */
    public void request(String rationale, Fragment fragment, int requestCode) {
        boolean explain = false;
        for (String permission : permissions) {
            explain |= fragment.shouldShowRequestPermissionRationale(permission);
        }
        if (explain && rationale != null) {
            new AlertDialog.Builder(fragment.requireContext())
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> fragment.requestPermissions(permissions, requestCode))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public void request(int rationale, Fragment fragment, int requestCode) {
        request(fragment.getString(rationale), fragment, requestCode);
    }

    public void requestPermissions(int rationale, Fragment fragment, int requestCode) {
        request(rationale, fragment, requestCode);
    }

    /** Asks for the permissions with no reason shown. */
    public void requestFor(Fragment fragment) {
        request(null, fragment, 0);
    }

    /** Tells the user, when the answer refused a permission, that the feature stays off. */
    public void onResult(int[] grantResults) {
        showDeniedMessage(grantResults, null);
    }

    public void onDenied(int[] grantResults, Activity activity) {
        showDeniedMessage(grantResults, activity);
    }

    public void handleDenied(int[] grantResults, Activity activity) {
        showDeniedMessage(grantResults, activity);
    }

    public void showDeniedMessage(int[] grantResults, Activity activity) {
        if (checkResult(grantResults) != Result.ALL_GRANTED) {
            Toast.makeText(activity != null ? activity : Controller.getAppContext(), R.string.permission_denied,
                    Toast.LENGTH_LONG).show();
        }
    }
}

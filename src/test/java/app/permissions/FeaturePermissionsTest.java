/*
 * Checks how FeaturePermissions sums up grant results and held permissions as ALL_GRANTED,
 * PARTIAL_GRANTED or DENIED.
 */
package app.permissions;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeaturePermissionsTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String BACKGROUND = Manifest.permission.ACCESS_BACKGROUND_LOCATION;

    @Test
    public void answerCountsOnlyThePermissionsAskedAbout() {
        // Each result array below has one entry per permission given here, but each check names
        // only fine and coarse.
        FeaturePermissions location = new FeaturePermissions(FINE, COARSE, BACKGROUND);

        // With fine and coarse both granted, the denied background entry does not matter.
        assertEquals(FeaturePermissions.Result.ALL_GRANTED, location.checkGrantResults(
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED}, FINE, COARSE));
        // Fine denied but coarse granted is partial, and both denied is DENIED even though
        // background was granted.
        assertEquals(FeaturePermissions.Result.PARTIAL_GRANTED, location.checkGrantResults(
                new int[]{PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED}, FINE, COARSE));
        assertEquals(FeaturePermissions.Result.DENIED, location.checkGrantResults(
                new int[]{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_GRANTED}, FINE, COARSE));
        // An empty result array counts as DENIED.
        assertEquals(FeaturePermissions.Result.DENIED, location.checkResult(new int[0]));
    }

    @Test
    public void heldPermissionsAreReadFromTheApp() {
        FeaturePermissions location = new FeaturePermissions(FINE, COARSE);
        assertEquals(FeaturePermissions.Result.DENIED, location.checkPermissions(FINE, COARSE));

        // Granting only coarse through the Robolectric shadow turns DENIED into PARTIAL_GRANTED,
        // and isGranted stays false.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE);
        assertEquals(FeaturePermissions.Result.PARTIAL_GRANTED, location.checkPermissions(FINE, COARSE));
        assertFalse(location.isGranted());
    }
}

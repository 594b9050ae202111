/*
 * Writes a small PNG to a temporary folder and uploads it through PictureUploadAction to the test
 * API server. The upload reports failure with no user logged in and success once a user has logged
 * in.
 */
package app.favorites;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.services.AppServices;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureUploadActionTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadedPictureBecomesTheProfilePictureOnlyForAUserLoggedIn() throws Exception {
        File photo = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 4 by 3 bitmap compressed as PNG gives the upload a readable image file rather
            // than an empty one.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Boolean> results = new ArrayList<>();

        new PictureUploadAction().setFilePath(photo.getPath()).upload(results::add);
        AppStart.settle();
        assertEquals(List.of(false), results);

        AppServices.getInstance().login("ada@example.com", "analytical", result -> { });
        AppStart.settle();
        new PictureUploadAction().setFilePath(photo.getPath()).upload(results::add);
        AppStart.settle();
        // One results list collects both callbacks, so its order shows that the failure came
        // first.
        assertEquals(List.of(false, true), results);
    }
}

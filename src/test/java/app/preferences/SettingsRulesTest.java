/*
 * Covers three settings rules. Analytics reports reach the Tracking log only while the preference
 * is on and enabled and the profile allows analytics, with the search session's user prefixed once
 * set. A PermissionGroup answers only results for its own request code. clearCache empties the
 * cache directory but leaves app files.
 */
package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.Controller;
import com.selbero.azimov.services.AppServices;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.permissions.PermissionGroup;
import app.profile.ProfileStore;
import app.search.AnalyticsModule;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Test
    public void reportsGoOutOnlyWhileThePreferenceAndTheProfileLetThem() {
        AnalyticsModule analytics = AppRegistry.getInstance().get(AnalyticsModule.class);
        PreferenceToggle preference = analytics.getPreference();
        ProfileStore.Profile profile = AppRegistry.getInstance().get(ProfileStore.class).getProfile();
        // Clears earlier log entries so the report list holds only this test's submissions.
        ShadowLog.clear();

        analytics.getRequests().submit("one", event -> event);
        // Each blocked submission sits between a toggle and its undo, so one rule blocks at a
        // time: off for two, disabled for three, profile opt-out for four.
        preference.setOff(true);
        analytics.getRequests().submit("two", event -> event);
        preference.setOff(false);
        preference.disable();
        analytics.getRequests().submit("three", event -> event);
        preference.enable();
        profile.setAnalyticsEnabled(false);
        analytics.getRequests().submit("four", event -> event);
        profile.setAnalyticsEnabled(true);
        analytics.getSearchSession().setUser("7");
        analytics.getRequests().submit("five", event -> event);

        List<String> reports = ShadowLog.getLogsForTag("Tracking").stream().map(log -> log.msg).collect(Collectors.toList());
        // One passes untouched and five carries the user id set just before it as a prefix, while
        // two, three and four are dropped.
        assertEquals(List.of("one", "7: five"), reports);
    }

    @Test
    public void permissionGroupAnswersOnlyItsOwnRequest() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        PermissionGroup location = new PermissionGroup(1011, Manifest.permission.ACCESS_FINE_LOCATION);

        // Code 1010 is not the group's 1011, so the result is null rather than true or false.
        assertNull(location.handleResult(fragment, 1010, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertTrue(location.handleResult(fragment, 1011, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertFalse(location.handleResult(fragment, 1011, new int[] {PackageManager.PERMISSION_DENIED}));
        assertFalse(location.requestFor(fragment));
    }

    @Test
    public void clearCacheDeletesTheCachedFilesAndKeepsTheOthers() throws Exception {
        File cached = new File(Controller.getAppContext().getCacheDir(), "tiles/1.png");
        File kept = new File(Controller.getAppContext().getFilesDir(), "notes.txt");
        // The cached file sits in a subfolder, so clearing must remove nested entries too and
        // leave the cache directory with no entries at all.
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1});
        Files.write(kept.toPath(), new byte[] {1});

        AppServices.getInstance().clearCache();

        assertEquals(0, Controller.getAppContext().getCacheDir().list().length);
        assertTrue(kept.exists());
    }
}

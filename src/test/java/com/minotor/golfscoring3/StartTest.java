/*
 * Runs two Robolectric startup checks on MainActivity. One idles the main looper and then looks
 * for the splash view, the action-bar title and an 11-item navigation menu. The other denies the
 * storage request made at launch and confirms that no new request follows.
 */
package com.minotor.golfscoring3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsSplash() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.image_splash));
        assertEquals("Golf Scoring", activity.getSupportActionBar().getTitle());
        assertEquals(11, activity.navigationView.getMenu().size());
    }

    @Test
    public void storageDeniedAtTheStartIsNotAskedForAgainAtOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Records the most recent requestPermissions call made while the activity was being set
        // up.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        int denied = android.content.pm.PackageManager.PERMISSION_DENIED;
        // Every entry in the result array is a denial, so any index the handler reads sees a
        // refusal.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{denied, denied});
        // assertSame passes only if the handler made no new request to replace the recorded one.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}

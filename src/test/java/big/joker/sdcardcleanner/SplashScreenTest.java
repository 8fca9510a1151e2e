/*
 * Tests the splash's start-up under Robolectric: each test launches it by the launcher intent,
 * answers or pre-grants the storage permissions, advances the main looper's clock, then checks
 * which activity opened, the interstitial stub's flags and whether the splash finishes.
 */
package big.joker.sdcardcleanner;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * setup() runs the splash through create and resume, so its permission request or delayed step
     * is already made when it returns.
     */
    private SplashScreen launch() {
        Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    /** The permission request, taken off the started activities as the system's dialog takes it. */
    private ShadowActivity.PermissionsRequest requestOf(SplashScreen splash) {
        // Must run before any getNextStartedActivity check, so those see the activity opened after
        // the request and not the request itself.
        shadowOf(splash).getNextStartedActivity();
        return shadowOf(splash).getLastRequestedPermission();
    }

    @Test
    public void allowedPermissionsOpenHomeThreeSecondsLater() {
        SplashScreen splash = launch();
        ShadowActivity.PermissionsRequest request = requestOf(splash);
        assertEquals(124, request.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // b() is true once the splash has loaded the interstitial, before any permission answer is
        // given.
        assertTrue(splash.interstitialAd.a_5.b());

        splash.onRequestPermissionsResult(124, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // 2999 ms then 1 ms pins the delay to exactly three seconds: nothing is started at 2999,
        // HomeActivity at 3000.
        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Only the stub's c() sets shown, so the interstitial was shown on the way to
        // HomeActivity.
        assertTrue(splash.interstitialAd.a_5.shown);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedBeforeOpensHomeWithoutAsking() {
        shadowOf(Host.app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = launch();
        // No request at all: with both permissions already held, the splash skips asking.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionShowsToastAndCloses() {
        SplashScreen splash = launch();
        ShadowActivity.PermissionsRequest request = requestOf(splash);
        // A single denied entry of the two sends the splash down the denial path.
        splash.onRequestPermissionsResult(124, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

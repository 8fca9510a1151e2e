/*
 * Drives one full launch: it builds the splash from the launcher intent, answers every permission
 * it asked for as allowed, lets three seconds pass on the main looper, builds the activity the
 * splash started from that intent, and prints the app name, its short class name and the text of
 * the home screen's visible views, one row per card.
 */
package big.joker.sdcardcleanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android's launcher would, under Robolectric, and prints the home screen.
 * Android is the host: this class does its part and no more. Not a test (its name keeps it out of
 * the default test run); run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();

        // The user allows the storage permissions that the splash asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Sized by the request, so every permission asked for is answered as granted, whatever the
        // splash asks for.
        int[] granted = new int[request.requestedPermissions.length];
        for (int i = 0; i < granted.length; i++) granted[i] = PackageManager.PERMISSION_GRANTED;
        // Granted on the application shadow as well, so later permission checks match the answer
        // the callback gets.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        System.out.println(app.getString(R.string.app_name) + ": " + next.getComponent().getShortClassName());
        HomeActivity.HomeViews views = HomeActivity.getViews(home);
        print("", views.firstSdCardLabel, views.firstSdCardPercent, views.firstSdCardUsed, views.firstSdCardFree);
        print("", views.secondSdCardLabel, views.secondSdCardPercent, views.secondSdCardUsed, views.secondSdCardFree);
        print("[" + views.searchToggle.getText() + "] ", views.fileCountText);
    }

    /**
     * Joins the text of each shown view with three spaces and trims the trailing gap; a row with
     * an empty prefix and no shown view prints nothing, while prefix "[On] " with a hidden count
     * prints "[On]".
     */
    private static void print(String prefix, TextView... texts) {
        StringBuilder line = new StringBuilder(prefix);
        for (TextView text : texts)
            if (text.isShown()) line.append(text.getText()).append("   ");
        if (line.length() > 0) System.out.println(line.toString().trim());
    }
}

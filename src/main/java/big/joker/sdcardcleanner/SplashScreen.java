/*
 * Shows a full-screen splash, loads an interstitial, and posts a DelayedLaunchTask after 3000 ms
 * once the storage read and write permissions are granted. On Android M and later, missing
 * permissions are requested with code 124, and onRequestPermissionsResult either schedules the
 * delayed task or shows a message and finishes; below M the task is scheduled directly.
 * launchStartActivity starts HomeActivity, tries to show the interstitial and finishes the splash.
 */
package big.joker.sdcardcleanner;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import app.AdConfig;
import app.AdListenerAdapter;
import app.DelayedLaunchTask;

import c.d.b.a.a.d_2;
import c.d.b.a.a.i;

import com.facebook.ads.internal.settings.AdInternalSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description : The first page, shown as the Splash Screen
 */

public class SplashScreen extends Activity {
    public i interstitialAd;

    /**
     * The new object is stored in interstitialAd before the request is made, so showInterstitial
     * can find it; the listener adapter receives this activity.
     */
    public void loadInterstitial() {
        this.interstitialAd = new i(this);
        this.interstitialAd.a(AdConfig.INTERSTITIAL_AD_UNIT_ID);
        d_2 request = (new d_2.a_2()).a();
        this.interstitialAd.a_5.a(request.a);
        this.interstitialAd.a(new AdListenerAdapter(this));
    }

    public void showInterstitial() {
        // a_5.c() is called only when the field is set and a_5.b() returns true; otherwise the
        // method just logs.
        if (this.interstitialAd != null && this.interstitialAd.a_5.b()) {
            this.interstitialAd.a_5.c();
        } else {
            Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.spash_screen);
        loadInterstitial();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

                List<String> permissionsNeeded = new ArrayList<>();
                List<String> permissionsList = new ArrayList<>();
                // addIfPermissionMissing returns false only for a missing permission with no
                // rationale to show, and only then does permissionsNeeded get a label.
                if (!addIfPermissionMissing(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Read Storage");
                if (!addIfPermissionMissing(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Write Storage");


                // 124 is the request code that onRequestPermissionsResult matches.
                if (permissionsList.size() > 0)
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),124);
                else
                    new Handler().postDelayed(new DelayedLaunchTask(this), 3000);
            }
        } else {
            new Handler().postDelayed(new DelayedLaunchTask(this), 3000);
        }
        AdInternalSettings.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");

    }

    public static void launchStartActivityFor(SplashScreen splashScreen) {
        splashScreen.launchStartActivity();
    }

    public final void launchStartActivity() {
        // HomeActivity is started before the interstitial is shown, and finish removes the splash
        // from the back stack.
        Intent i = new Intent(SplashScreen.this, HomeActivity.class);
        startActivity(i);
        showInterstitial();
        finish();
    }

    /**
     * Below M, or when the permission is granted, this returns true and adds nothing. When it is
     * missing, the permission is added and the result is shouldShowRequestPermissionRationale,
     * which is false before the first request and after the user chose not to be asked again.
     */
    public final boolean addIfPermissionMissing(List<String> list, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionResult = checkSelfPermission(permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        if (permsRequestCode == 124) {
            // Both entries start as granted, so a permission not in this request counts as
            // granted. For example, if only WRITE was requested and then denied, READ stays
            // granted but WRITE fails the check. Empty result arrays, as after a cancelled
            // request, leave both granted.
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // Fill with results
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Check for both storage permissions
            if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                new Handler().postDelayed(new DelayedLaunchTask(this), 3000);
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A denial of either permission shows a message and closes the splash without
                    // scheduling the launch.
                    Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else
            super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }


}

/*
 * Makes the external files lookup return two folders under Robolectric: the first entry the
 * default gives, then one named after the app's package under the external storage root.
 */
package big.joker.sdcardcleanner;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/**
 * A device with a second storage volume: Android lists one app folder per volume.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowTwoVolumes extends ShadowContextImpl {

    @Implementation
    @Override
    protected File[] getExternalFilesDirs(String type) {
        File second = new File(Environment.getExternalStorageDirectory(), "Android/data/" + Host.app().getPackageName());
        // Made here so the second entry names an existing directory.
        second.mkdirs();
        return new File[]{super.getExternalFilesDirs(type)[0], second};
    }
}

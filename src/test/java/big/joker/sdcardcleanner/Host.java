/*
 * Helpers that play the device for the tests. They find the storage root Android assigns, write
 * test files, tap dialog buttons, hand a ready scan service to the next bind, and pump the main
 * looper while background work finishes. Several tests use them together: offerScanService before
 * the scan starts, then idleUntil until results appear.
 */
package big.joker.sdcardcleanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What Android, the host, does for the tests: storage, files, the service that a bind reaches
 * and the main thread's messages.
 */
class Host {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The storage root that Android gives the app. */
    static File root() {
        String dir = app().getExternalFilesDirs(null)[0].getAbsolutePath();
        // The app's files path lies under "Android/data" on its volume, so the part before it is
        // the volume root, with its trailing slash.
        return new File(dir.substring(0, dir.indexOf("Android/data")));
    }

    static File write(File file, int bytes) throws IOException {
        // Missing parent folders are created first; the boolean result is ignored because the
        // stream open fails anyway if they are still missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is all zero bytes; only the length matters to the size-based tests.
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** A tap on a dialog's button; the dialog handles it on the main thread. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The button's handler is posted to the main looper, so idling it runs the click's effects
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the scan service and hands its binder to the next bind, as Android does. */
    static ServiceController<ScanFoldersService> offerScanService() {
        ServiceController<ScanFoldersService> service = Robolectric.buildService(ScanFoldersService.class).create();
        // Registering the binder makes the app's bindService connect to this instance, so tests
        // can inspect it and destroy it afterwards.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), ScanFoldersService.class), service.get().onBind(null));
        return service;
    }

    /** Runs the main thread's messages until the condition holds, as background work posts them. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds with a "timed out" failure.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time to post their next message.
            Thread.sleep(5);
        }
    }
}

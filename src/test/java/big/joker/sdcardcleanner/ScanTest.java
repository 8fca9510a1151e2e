/*
 * End-to-end and unit tests of the folder scan. search offers the service, taps the home toggle
 * and pumps the looper until ResultsActivity is started, then reads the result_key list. Other
 * tests drive ScanTask and ResultMerger directly. The static scanning flag outlives each test, so
 * @After clears it.
 */
package big.joker.sdcardcleanner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.results.model.ParcelableItem;
import app.results.model.ScanEntry;
import app.results.scan.ResultMerger;
import app.results.scan.ScanTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private HomeActivity home;
    private ServiceController<ScanFoldersService> service;

    @After
    public void endScan() {
        // Without this a scan left running would make the next test's home screen start in the
        // scanning state.
        ScanFoldersService.scanning = false;
    }

    /** Taps the search toggle, the service waiting for the bind, and runs until results open. */
    @SuppressWarnings("unchecked")
    private List<File> search() throws InterruptedException {
        // The service must be offered before the tap, so the toggle's bind reaches it.
        service = Host.offerScanService();
        HomeActivity.getViews(home).searchToggle.performClick();
        // The scan runs off the main thread and posts its results, so the looper is pumped until
        // an activity start is recorded.
        Host.idleUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Intent results = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        return (List<File>) results.getSerializableExtra("result_key");
    }

    private void assertIdle() {
        HomeActivity.HomeViews views = HomeActivity.getViews(home);
        assertFalse(views.searchToggle.isChecked());
        assertEquals(View.GONE, views.progressBarBox.getVisibility());
        assertEquals(View.VISIBLE, views.fileCountText.getVisibility());
        assertFalse(HomeActivity.isBound(home));
        // Idle means the toggle is off, the progress is hidden, the count shows, nothing is bound
        // and no scan is flagged.
        assertFalse(ScanFoldersService.scanning);
    }

    @Test
    public void searchOpensTheLargestFiles() throws Exception {
        // The root's four folders (Android, DCIM, a, b) take a quarter of the progress each.
        File root = Host.root();
        File video = Host.write(new File(root, "a/x/v.mp4"), 500);
        File pdf = Host.write(new File(root, "a/d.pdf"), 400);
        File song = Host.write(new File(root, "b/s.mp3"), 300);
        Host.write(new File(root, "b/p.jpg"), 200);
        Host.write(new File(root, "t.txt"), 100);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With a limit of 3, the 500-, 400- and 300-byte files win from different folders.
        HomeActivity.setMaxFiles(home, 3);

        List<File> results = search();
        assertEquals(asList(video, pdf, song), results);
        // Progress ends at 100 and the text reads "100%".
        assertEquals(100, HomeActivity.getViews(home).searchProgress.getProgress());
        assertEquals("100%", HomeActivity.getViews(home).percentSearchText.getText().toString());
        Notification notification = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(97612);
        assertEquals(results, shadowOf(notification.contentIntent).getSavedIntent().getSerializableExtra("result_key"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertIdle();

        // A second scan with a newly offered service gives the same list.
        assertEquals(results, search());
        service.destroy();
    }

    @Test
    @Config(shadows = ShadowTwoVolumes.class)
    public void searchMergesOneTaskPerVolume() throws Exception {
        File big = Host.write(new File(Host.root(), "big.zip"), 600);
        File small = Host.write(new File(Host.root(), "small.zip"), 100);
        File middle = Host.write(new File(Environment.getExternalStorageDirectory(), "middle.zip"), 300);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Lists from both volumes merge by size: 600, 300, then 100 bytes.
        assertEquals(asList(big, middle, small), search());
        // The controller ran one task per volume.
        assertEquals(2, service.get().scanController.tasks.size());
        service.destroy();
    }

    @Test
    public void toggleStopsAScanThatOutlivedTheHomeScreen() throws Exception {
        List<Runnable> running = new ArrayList<>();
        // AsyncTask work is only collected here, never run, so the scan stays in progress while
        // the first home screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        Host.write(new File(Host.root(), "a.zip"), 100);
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        service = Host.offerScanService();
        HomeActivity.getViews(first.get()).searchToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScanFoldersService.scanning);
        first.pause().stop().destroy();

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The new home screen binds to the service still running and shows the toggle on.
        assertSame(service.get(), HomeActivity.getScanService(home));
        assertTrue(HomeActivity.getViews(home).searchToggle.isChecked());

        HomeActivity.getViews(home).searchToggle.performClick();
        // The tap stops the service.
        assertEquals(ScanFoldersService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Running the held tasks only after the stop shows that the cancelled tasks open no
        // results.
        for (Runnable task : running) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        for (ScanTask task : service.get().scanController.tasks) assertTrue(task.isCancelled());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertIdle();
    }

    private ScanTask scan(int maxResults, File root) {
        List<ParcelableItem> roots = new ArrayList<>();
        roots.add(new ScanEntry(root.getName(), root.getAbsolutePath(), true));
        // The task is given one root entry for the folder and a result limit.
        ScanTask task = new ScanTask(maxResults, null, 0, 100, roots);
        // scanDirectory is called on the test thread, without going through AsyncTask.
        task.scanDirectory(root, 100);
        return task;
    }

    /** A state restored in a new process reads its entries before any ScanEntry is built there. */
    @Test
    public void scanEntriesCanBeReadInANewProcess() throws Exception {
        List<URL> classpath = new ArrayList<>();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator))
            classpath.add(new File(path).toURI().toURL());
        // The platform loader as parent makes the copy load ScanEntry afresh with no statics set,
        // as a new process does; CREATOR must not be null on first load.
        try (URLClassLoader process = new URLClassLoader(classpath.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            assertNotNull(process.loadClass(ScanEntry.class.getName()).getField("CREATOR").get(null));
        }
    }

    @Test
    public void scanTaskKeepsTheLargestFiles() throws Exception {
        // Subfolders are scanned before the files beside them, so sub/a is found before b.
        File root = new File(Host.root(), "r").getCanonicalFile();
        File x = Host.write(new File(root, "sub/x"), 9);
        File a = Host.write(new File(root, "sub/a"), 5);
        File b = Host.write(new File(root, "b"), 5);
        Host.write(new File(root, "c"), 2);
        // b and sub/a are both 5 bytes; sub/a was found first and comes first, and with limit 2 b
        // drops out.
        assertEquals(asList(x, a, b), scan(3, root).foundFiles);
        assertEquals(asList(x, a), scan(2, root).foundFiles);

        Files.createSymbolicLink(new File(root, "link").toPath(), root.toPath());
        // A link back to the root leaves the result unchanged, with no repeats.
        assertEquals(asList(x, a, b), scan(3, root).foundFiles);
    }

    @Test
    public void mergeKeepsTheLargestUpToTheLimit() throws Exception {
        File root = Host.root();
        File f9 = Host.write(new File(root, "9"), 9), f7 = Host.write(new File(root, "7"), 7);
        File f5 = Host.write(new File(root, "5"), 5), g5 = Host.write(new File(root, "g5"), 5);
        File f2 = Host.write(new File(root, "2"), 2), f1 = Host.write(new File(root, "1"), 1);
        ResultMerger merger = new ResultMerger(null, 100);
        // limit is set on the field between merges, so one merger serves both cases.
        merger.limit = 3;
        // Merging [9, 5, 1] with [7, 2] by size and keeping 3 gives 9, 7, 5.
        assertEquals(asList(f9, f7, f5), merger.mergeResults(asList(f9, f5, f1), asList(f7, f2)));
        merger.limit = 10;
        assertEquals(asList(f9, f7, f5, f2, f1), merger.mergeResults(asList(f9, f5, f1), asList(f7, f2)));
        // On a tie the second list's g5 comes before the first list's f5.
        assertEquals(asList(f9, g5, f5), merger.mergeResults(asList(f9, f5), asList(g5)));
    }
}

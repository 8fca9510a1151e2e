/*
 * Runs folder scans as a started and bound service, splitting the selected folders into one
 * ScanTask per folder on the AsyncTask thread pool. startScan sets the static scanning flag, takes
 * a partial wake lock and fills a ResultMerger with per-task progress slots and a pending count;
 * onDestroy cancels the tasks, clears the flag and releases the lock. A bound activity reaches the
 * service through ScanBinder and registers a ScanCallback for progress and completion.
 */
package big.joker.sdcardcleanner;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import app.results.model.ParcelableItem;
import app.results.scan.ResultMerger;
import app.results.scan.ScanTask;

import app.ResultsSink;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : To manage the SD Card scan operations by scanning the files on
 *              the SD Card
 */

public class ScanFoldersService extends Service {

    public final IBinder binder = new ScanBinder();
    /**
     * Static so that activities can read the scan state without a binding; it is set in startScan
     * and cleared only in onDestroy.
     */
    public static boolean scanning = false;
    public ResultMerger scanController;
    public ScanCallback listener;
    public PowerManager.WakeLock wakeLock;

    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed; the
        // intent is not used.
        return Service.START_STICKY;
    }

    @SuppressLint({"InvalidWakeLockTag", "WrongConstant"})
    @Override
    public void onCreate() {
        final PowerManager wakeManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running during a scan while the screen is off; it is
        // created here and acquired only in startScan.
        wakeLock = wakeManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // cancel(true) also interrupts tasks that are already running.
        if (scanController != null && scanController.tasks != null)
            for (ScanTask task : scanController.tasks)
                task.cancel(true);
        scanning = false;
        // The isHeld check avoids releasing a lock that was never acquired, which would throw.
        if (wakeLock.isHeld()) wakeLock.release();
    }

    public static ScanCallback getListener(ScanFoldersService service) {
        return service.listener;
    }

    public static PowerManager.WakeLock getWakeLock(ScanFoldersService service) {
        return service.wakeLock;
    }

    // Listener registered by the bound activity
    public interface ScanCallback {

        void onProgress(int percent);

        void onScanFinished();
    }

    public void setListener(ScanCallback listener) {
        this.listener = listener;
    }

    public void startScan(List<ParcelableItem> folders, int maxCount) {
        scanning = true;
        // An empty folder list creates no tasks, so scanning stays true and the lock stays held
        // until the service is destroyed.
        if (!wakeLock.isHeld()) wakeLock.acquire();
        scanController = new ResultMerger(
                new ResultsSink(this), 100);
        ResultMerger controller = scanController;
        controller.limit = maxCount;
        int size = folders.size();
        controller.progresses = new float[size];
        controller.totalProgress = 0.0F;
        // pendingTasks starts at the folder count, one for each task created below.
        controller.pendingTasks = size;
        controller.tasks = new ArrayList<>();
        // One task per folder, each covering an equal share of the progress
        for (int i = 0; i < size; i++) {
            // Each task gets an equal share of progressMax. For example, a progressMax of 100 over
            // 4 folders gives each task 25. The task index i identifies which progresses slot it
            // reports to.
            ScanTask task = new ScanTask(maxCount, controller.listener, i,
                    (float) controller.progressMax / size, folders);
            // Each task receives the full list in its constructor but only its own folder as the
            // execute argument.
            ParcelableItem[] taskFolders = {folders.get(i)};
            controller.tasks.add(task);
            // THREAD_POOL_EXECUTOR runs the folder tasks in parallel rather than one after another
            // on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskFolders);
        }
    }

    public class ScanBinder extends Binder {

        /**
         * Package-private, so only classes in this package can get the service from the binder.
         */
        ScanFoldersService getService() {
            return ScanFoldersService.this;
        }
    }

}

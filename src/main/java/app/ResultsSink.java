/*
 * Reports a scan's progress and final merged list on the scan service's behalf. Progress goes
 * straight to the listener that ScanFoldersService.getListener returns. On merge, the list opens
 * ResultsActivity, is stored in a notification's intent, and then the service stops itself before
 * the listener hears the scan is over.
 */
package app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.results.scan.ResultMerger;

import big.joker.sdcardcleanner.R;
import big.joker.sdcardcleanner.ResultsActivity;
import big.joker.sdcardcleanner.ScanFoldersService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a scan's progress and merged results from the ResultMerger back to the user: the
 * listener of the bound activity, the results screen and a notification.
 */
public class ResultsSink implements ResultMerger.ResultsReceiver {

    public final ScanFoldersService service;

    public ResultsSink(ScanFoldersService service) {
        this.service = service;
    }

    /**
     * total is the merged progress out of the merger's progressMax of 100, so it is the percentage.
     */
    public void onProgressChanged(int total, int previous) {
        // The merger's total is passed unchanged; the previous value is not used.
        ScanFoldersService.getListener(service).onProgress(total);
    }

    /**
     * Opens the results, posts notification 97612 for them, stops the service and tells the
     * listener that the scan has ended.
     */
    public void onMerged(List<File> results) {
        Intent intent = new Intent(service, ResultsActivity.class);
        // A new ArrayList is Serializable, so it goes in as a serializable extra that the tests
        // read back with getSerializableExtra.
        intent.putExtra("result_key", new ArrayList<>(results));
        // A service is not an activity, so starting one from it needs the NEW_TASK flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent but replaces
        // its extras, so the notification opens the latest results.
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(service)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(results.size() + " largest files found")
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(97612, notification);

        service.stopSelf();
        // The listener is called only after stopSelf has been requested.
        ScanFoldersService.getListener(service).onScanFinished();
    }
}

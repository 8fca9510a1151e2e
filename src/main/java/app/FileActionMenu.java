/*
 * Opens the file chosen from a result row in the app registered for it. The menu keeps the results
 * list's click listener, which gives openFile the ResultsActivity it starts from, and the clicked
 * row view.
 */
package app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import app.dialog.FileActionHost;

import big.joker.sdcardcleanner.ResultsActivity;

import java.io.File;

/**
 * The action menu of one result row: owner is the list's click listener, itemView the clicked
 * row.
 */
public class FileActionMenu implements FileActionHost {

    public final ResultsActivity.ResultItemClickListener owner;
    public final View itemView;

    public FileActionMenu(ResultsActivity.ResultItemClickListener owner, View itemView) {
        this.owner = owner;
        this.itemView = itemView;
    }

    /**
     * Views the file with the app that handles the MIME type of its extension.
     */
    public void openFile(File file) {
        ResultsActivity activity = owner.activity;
        // The extension comes back with its leading dot or as null, so the null case is checked
        // before substring(1) drops the dot.
        String extension = ResultsActivity.getExtensionFor(activity, file.getAbsolutePath());
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        activity.startActivity(intent);
    }
}

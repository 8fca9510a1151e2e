/*
 * View click handler that asks for a second confirmation before a file is deleted. On click it
 * builds an AlertDialog in the activity reached through the host. The dialog's Delete button runs
 * DeleteFileListener with a PendingDelete of that menu and file, and its Cancel button does
 * nothing. The dialog passed in is then cancelled.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import app.FileActionMenu;
import app.PendingDelete;

import big.joker.sdcardcleanner.R;

import java.io.File;

public class DeleteConfirmListener implements View.OnClickListener {

    public final FileActionHost host;
    public final File file;
    public final AlertDialog dialog;

    public DeleteConfirmListener(FileActionHost host, File file, AlertDialog dialog){
        this.host = host;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        delete(host, file);
        // Cancelled only after the confirmation has been shown, so the confirmation is what stays
        // on screen.
        dialog.cancel();
    }


    private void delete(FileActionHost host, File file){
        // The host must really be a FileActionMenu, or this cast throws ClassCastException.
        FileActionMenu menu = (FileActionMenu) host;
        Activity activity = menu.owner.activity;
        String message = activity.getResources().getString(R.string.dialog_are_you_sure_delete);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
            .setCancelable(true)
            .setPositiveButton("Delete", new DeleteFileListener(new PendingDelete(menu, file)))
            .setNegativeButton("Cancel", new CancelClickListener());

        AlertDialog alert = builder.create();
        alert.show();
    }
}

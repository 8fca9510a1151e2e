/*
 * Deletes the file when the confirmation's positive button is clicked. On success it slides the
 * row's view out to the right, then posts an ItemRemover to run after the animation's duration,
 * which updates the results adapter. On failure it shows a long toast instead.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import app.results.ui.FileListAdapter;
import app.results.ui.ItemRemover;

import app.PendingDelete;

import big.joker.sdcardcleanner.R;
import big.joker.sdcardcleanner.ResultsActivity;

import java.io.File;

public class DeleteFileListener implements DialogInterface.OnClickListener {

    public final DeleteRequest pending;

    public DeleteFileListener(DeleteRequest pending){
        this.pending = pending;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any DeleteRequest that is not a PendingDelete makes this cast throw ClassCastException.
        PendingDelete request = (PendingDelete) pending;
        // File.delete reports failure by returning false rather than throwing, for example for a
        // non-empty directory, so the toast branch covers it.
        if (request.file.delete()) {
            FileListAdapter adapter = ResultsActivity.getFileAdapter(request.menu.owner.activity);
            File file = request.file;
            View itemView = request.menu.itemView;
            Animation animation = AnimationUtils.loadAnimation(adapter.context, android.R.anim.slide_out_right);
            itemView.startAnimation(animation);
            // remove the entry once the slide-out animation has finished
            new Handler().postDelayed(new ItemRemover(adapter, file, animation), animation.getDuration());
        } else {
            Activity activity = request.menu.owner.activity;
            Toast.makeText(activity, activity.getResources().getString(R.string.dialog_file_cannot_be_deleted), Toast.LENGTH_LONG)
                    .show();
        }
    }
}

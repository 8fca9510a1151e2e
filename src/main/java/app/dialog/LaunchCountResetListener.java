/*
 * Dialog button handler that writes key_launch_count as zero, when it has an editor, and then
 * dismisses the dialog.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public class LaunchCountResetListener implements DialogInterface.OnClickListener {

    public final SharedPreferences.Editor editor;

    public LaunchCountResetListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null editor only skips the write; the dialog is still dismissed.
        if (editor != null) {
            editor.putLong("key_launch_count", 0);
            editor.commit();
        }

        dialog.dismiss();
    }
}

/*
 * Dialog button handler that sets key_dont_show_again, when it has an editor, and tries to open a
 * market: details page for this app's own package name. It dismisses the dialog afterwards.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateListener implements DialogInterface.OnClickListener {

    public final SharedPreferences.Editor editor;
    public final Context context;

    public RateListener(SharedPreferences.Editor editor, Context context) {
        this.editor = editor;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the same preference key as DontShowAgainListener, so both handlers suppress the
        // prompt in the same way.
        if (editor != null) {
            editor.putBoolean("key_dont_show_again", true);
            editor.commit();
        }

        // Needs an app that handles market: URIs. Without one nothing opens and the dialog is
        // still dismissed.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // ActivityNotFoundException is caught and ignored, so a device with no handler for this
        // link does not stop the click.
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
        }

        dialog.dismiss();
    }
}

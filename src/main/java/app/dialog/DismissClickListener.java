/*
 * Dialog button handler with an empty click body; the AlertDialog button closes the dialog itself.
 */
package app.dialog;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener{

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}

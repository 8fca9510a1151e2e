/*
 * Dialog button handler whose click does nothing; the AlertDialog closes by itself.
 */
package app.dialog;

import android.content.DialogInterface;

public class IgnoreClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //nothing
    }
}

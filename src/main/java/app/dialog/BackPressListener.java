/*
 * Dialog button handler whose click calls onBackPressed on the stored activity, so the button acts
 * like the back key.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

public class BackPressListener implements DialogInterface.OnClickListener{

	public final Activity activity;

	public BackPressListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onBackPressed();
	}
}

/*
 * Dialog button handler that sets key_dont_show_again to true in preferences, when it has an
 * editor, and then dismisses the dialog.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public class DontShowAgainListener implements DialogInterface.OnClickListener{

	public final SharedPreferences.Editor editor;
	
	public DontShowAgainListener(SharedPreferences.Editor editor) {
		this.editor = editor;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(editor != null) {
			editor.putBoolean("key_dont_show_again", true);
			editor.commit();
		}
		
		dialog.dismiss();
	}
}

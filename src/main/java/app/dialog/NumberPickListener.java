/*
 * Handles the picker dialog's click. It reads the picker's current value and stores it as the
 * maximum file count through HomeActivity. It then shows that value, formatted by
 * FileUtils.formatFileCount, in the home screen's file-count text.
 */
package app.dialog;

import app.util.FileUtils;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import big.joker.sdcardcleanner.HomeActivity;

public class NumberPickListener implements DialogInterface.OnClickListener{

	public final PickerOwner owner;
	public final NumberPicker picker;
	
	public NumberPickListener(PickerOwner owner, NumberPicker picker) {
		this.owner = owner;
		this.picker = picker;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Read on every click, whichever button was pressed, because the which argument is never
		// checked.
		int value = picker.getValue();
		// owner must be a HomeActivity.NumberPickerClickListener.NumberPickerValueHolder or this
		// throws ClassCastException; the value is stored, then shown formatted.
		HomeActivity.NumberPickerClickListener.NumberPickerValueHolder handler = (HomeActivity.NumberPickerClickListener.NumberPickerValueHolder) owner;
		HomeActivity.setMaxFiles(handler.listener.activity, value);
		HomeActivity.getViews(handler.listener.activity).fileCountText
				.setText(FileUtils.formatFileCount(value, handler.listener.activity.getResources()));
	}	
}

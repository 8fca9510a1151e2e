package app.dialog;

import util.FileUtils;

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
		int value = picker.getValue();
		// owner must be a HomeActivity.PickerLauncher.SelectionHandler or this throws
		// ClassCastException; the value is stored, then shown formatted.
		HomeActivity.PickerLauncher.SelectionHandler handler = (HomeActivity.PickerLauncher.SelectionHandler) owner;
		HomeActivity.storeSelectedValue(handler.this$1.this$0, value);
		HomeActivity.getViewHolder(handler.this$1.this$0).valueText
				.setText(FileUtils.formatValue(value, handler.this$1.this$0.getResources()));
	}	
}

package app.dialog;

/**
 * Has no members. NumberPickListener casts it to
 * HomeActivity.NumberPickerClickListener.NumberPickerValueHolder.
 */
public interface PickerOwner {
}

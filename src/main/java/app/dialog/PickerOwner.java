package app.dialog;

/**
 * Has no members. NumberPickListener casts it to HomeActivity.PickerLauncher.SelectionHandler.
 */
public interface PickerOwner {
}

package app.dialog;

/**
 * Has no members. The file action listeners cast it to app.FileActionMenu.
 */
public interface FileActionHost {
}

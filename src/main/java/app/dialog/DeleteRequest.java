package app.dialog;

/**
 * Has no members. DeleteFileListener casts it to app.PendingDelete.
 */
public interface DeleteRequest {
}

/*
 * Pairs a file with the FileActionMenu it was chosen from, so the receiver of this DeleteRequest
 * reaches both through one object.
 */
package app;

import app.dialog.DeleteRequest;

import java.io.File;

/**
 * The file that the "are you sure" dialog deletes, with the menu it was chosen from.
 */
public class PendingDelete implements DeleteRequest {

    public final FileActionMenu menu;
    public final File file;

    public PendingDelete(FileActionMenu menu, File file) {
        this.menu = menu;
        this.file = file;
    }
}

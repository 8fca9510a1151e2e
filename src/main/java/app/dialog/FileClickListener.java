/*
 * View click handler that casts the host to FileActionMenu and asks it to open the stored file;
 * any other host throws ClassCastException.
 */
package app.dialog;

import android.view.View;

import app.FileActionMenu;

import java.io.File;

public class FileClickListener implements View.OnClickListener {

    public final FileActionHost host;
    public final File file;

    public FileClickListener(FileActionHost host, File file){
        this.host = host;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        ((FileActionMenu) host).openFile(file);
    }
}

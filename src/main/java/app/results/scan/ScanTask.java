/*
 * Walks the chosen directories in the background and keeps the largest files found, sorted by
 * descending length, up to maxResults. doInBackground splits totalWeight across the roots, and
 * scanDirectory recurses and publishes progress. AsyncTask then delivers the updates and the final
 * list to the listener, which must be a ResultMerger.MergeListener. The id tags every report so
 * the merger can tell the tasks apart.
 */
package app.results.scan;

import android.os.AsyncTask;
import android.util.Log;

import app.dialog.FileUtils;
import app.results.model.ParcelableItem;
import app.results.model.ScanEntry;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanTask extends AsyncTask {

    public interface ScanListener {
    }

    public final int id;
    public final float totalWeight;
    public float progress;
    public int maxResults;
    public ScanListener listener;
    /**
     * Length of the last, smallest kept file; it starts at 0 so any file enters while the list has
     * room.
     */
    public long smallestKeptSize = 0;
    public List<File> foundFiles;
    public List<ParcelableItem> selectedItems;
    public FileFilter fileFilter = new FileOnlyFilter();
    public FileFilter directoryFilter = new DirectoryFilter();

    public ScanTask(int maxResults, ScanListener listener, int id, float totalWeight, List<ParcelableItem> selectedItems) {
        this.foundFiles = new ArrayList<>(maxResults);
        this.maxResults = maxResults;
        this.listener = listener;
        this.id = id;
        this.totalWeight = totalWeight;
        this.selectedItems = selectedItems;
    }

    /**
     * Together with DirectoryFilter, this splits a listing into files and directories, so each
     * directory is listed twice.
     */
    class FileOnlyFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            return !pathname.isDirectory();
        }
    }

    class DirectoryFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory())
                return true;
            return false;
        }
    }

    public final void scanDirectory(File dir, float weight) {
        // a symbolic link that resolves into one of the selected paths is not scanned again
        try {
            // A link whose canonical path FileUtils.isPathPrefix matches against a selected
            // entry's path only publishes progress, without adding its weight. Failures here are
            // printed and the scan goes on.
            if (FileUtils.isSymbolicLink(dir)) {
                String canonicalPath = dir.getCanonicalPath();
                boolean path_scanning_completed = false;
                Iterator<ParcelableItem> iterator = selectedItems.iterator();
                while (iterator.hasNext()) {
                    if (FileUtils.isPathPrefix(((ScanEntry) iterator.next()).path, canonicalPath)) {
                        path_scanning_completed = true;
                        break;
                    }
                }
                if (path_scanning_completed) {
                    publishProgress(new Float[]{progress});
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // if this task is cancelled, just break out
        if (isCancelled()) return;

        // scan files and directories for this directory
        File[] foundDirectories = dir.listFiles(directoryFilter);
        File[] foundNonDirectories = dir.listFiles(fileFilter);

        // scan directories first
        if (foundDirectories != null)
            for (File subdir : foundDirectories)
                scanDirectory(subdir, weight / foundDirectories.length);

        if (foundNonDirectories != null)
            for (File file : foundNonDirectories)
                if (file.length() >= smallestKeptSize || this.foundFiles.size() < this.maxResults) {

                    long value = file.length();

                    // When the list is full, a file equal to the smallest kept length is skipped,
                    // so ties never replace a kept file.
                    if (value != smallestKeptSize || this.foundFiles.size() < this.maxResults) {
                        // check max number of results for this task
                        if (this.foundFiles.size() >= this.maxResults) {
                            // Drops the smallest entry to make room. Example: maxResults 3 and
                            // lengths [9,5,2]; a new 6 gives [9,6,5] and smallestKeptSize 5.
                            this.foundFiles.remove(this.maxResults - 1);
                        }

                        int where = this.foundFiles.size();
                        // Walks back past shorter files only, so a new file lands after any file
                        // of equal length.
                        while (where > 0 && this.foundFiles.get(where - 1).length() < value) {
                            --where;
                        }
                        this.foundFiles.add(where, file);

                        smallestKeptSize = this.foundFiles.get(this.foundFiles.size() - 1).length();
                    }
                }

        // Only directories without subdirectories add weight; a parent's share reaches the total
        // through its children. Example: totalWeight 100 over two roots gives 50 each, and a root
        // with two leaf subfolders adds 25 twice.
        if (foundDirectories == null || foundDirectories.length == 0) {
            progress += weight;
        }

        publishProgress(new Float[]{progress});
    }

    @Override
    public Object doInBackground(Object[] params) {
        ParcelableItem[] items = (ParcelableItem[]) params;
        Log.d("ASYNC TASK " + id + " doInBackground();", "No of params: " + String.valueOf(items.length));
        for (ParcelableItem dir : items) {
            scanDirectory(new File(((ScanEntry) dir).path), this.totalWeight / items.length);
            if (isCancelled()) return null;
        }

        return foundFiles;
    }

    /**
     * Runs on the main thread after an uncancelled scan and passes the list under this task's id.
     */
    @Override
    public void onPostExecute(Object result) {
        ((ResultMerger.MergeListener) listener).onFilesMerged((List<File>) result, this.id);
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        ((ResultMerger.MergeListener) listener).onProgress(((Float[]) values)[0], this.id);
    }

}

/*
 * Formats and classifies files for the results screens. Extensions are sorted into six fixed
 * lists, and getCategory fills an ItemHolder with a label, an icon and a tag background. The other
 * helpers format counts and sizes and show a confirmation dialog without a title.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;

import app.dialog.BackPressListener;
import app.dialog.DismissClickListener;
import app.dialog.ItemHolder;

import big.joker.sdcardcleanner.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Entries are lowercase because getCategory lowercases the extension before looking it up; no
     * extension appears in two lists.
     */
    static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm");
    static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr");
    static final List<String> DOCUMENT = Arrays.asList("pdf", "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx");
    static final List<String> ARCHIVE = Arrays.asList("zip", "rar", "7z", "tar", "gz");
    static final List<String> APP = Arrays.asList("apk");

    /**
     * The text of the file-count button, e.g. "100 files".
     */
    public static String formatFileCount(int count, Resources res) {
        // The count fills the format argument of the number_of_files string, so wording and
        // plurals follow that resource.
        return res.getString(R.string.number_of_files, count);
    }

    /**
     * A byte count in megabytes, e.g. 1572864 gives "1.50 MB".
     */
    public static String _byteToMB(long bytes) {
        // Dividing by a double keeps the fraction, and Locale.US forces a dot; the tests'
        // 2000-byte files show "0.00 MB".
        return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
    }

    /**
     * Shows the message with no title; OK runs the activity's Back handling, Cancel only closes.
     */
    public static void _createDialogWithoutTitle(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new BackPressListener(activity))
                .setNegativeButton(android.R.string.cancel, new DismissClickListener())
                .create()
                .show();
    }

    /**
     * The file's category by extension: label is the category word, iconId its icon and
     * backgroundId its tag background.
     */
    public static ItemHolder getCategory(File file) {
        String name = file.getName();
        // With no dot lastIndexOf gives -1, so the whole name is kept: "notes" becomes "notes" and
        // falls to other. "a.tar.gz" keeps only "gz", an archive; "photo.JPG" becomes "jpg".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        ItemHolder holder = new ItemHolder();
        if (IMAGE.contains(extension)) {
            set(holder, "image", R.drawable.ic_image, R.drawable.bg_tag_image);
        } else if (VIDEO.contains(extension)) {
            set(holder, "video", R.drawable.ic_video, R.drawable.bg_tag_video);
        } else if (AUDIO.contains(extension)) {
            set(holder, "audio", R.drawable.ic_audio, R.drawable.bg_tag_audio);
        } else if (DOCUMENT.contains(extension)) {
            set(holder, "document", R.drawable.ic_document, R.drawable.bg_tag_document);
        } else if (ARCHIVE.contains(extension)) {
            set(holder, "archive", R.drawable.ic_archive, R.drawable.bg_tag_archive);
        } else if (APP.contains(extension)) {
            set(holder, "app", R.drawable.ic_app, R.drawable.bg_tag_app);
        } else {
            set(holder, "other", R.drawable.ic_other, R.drawable.bg_tag_other);
        }
        return holder;
    }

    /**
     * Writes the label, icon and background together, so every branch leaves the holder fully set.
     */
    static void set(ItemHolder holder, String label, int icon, int background) {
        holder.label = label;
        holder.iconId = icon;
        holder.backgroundId = background;
    }
}

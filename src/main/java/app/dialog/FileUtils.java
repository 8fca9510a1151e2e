/*
 * Static path helpers, plus a comparator that sorts scan entries by path, ignoring case.
 */
package app.dialog;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

import app.results.model.ScanEntry;

public class FileUtils {

    static class PathComparator implements Comparator<ScanEntry> {
        public PathComparator() {}

        @Override
        public int compare(ScanEntry e1, ScanEntry e2) {
            return String.CASE_INSENSITIVE_ORDER.compare(e1.path, e2.path);
        }
    }

    public static String getParentDirPath(File f) {
        String path = f.getAbsolutePath();
        // Keeps the trailing slash, so /a/b/c.txt gives /a/b/.
        return path.substring(0, path.lastIndexOf("/") + 1);
    }

    public static boolean isPathPrefix(String prefix, String fullPath) {
        if (prefix.length() <= fullPath.length())
            if (fullPath.substring(0, prefix.length()).equals(prefix))
                return fullPath.length() == prefix.length() || fullPath.charAt(prefix.length()) == File.separatorChar;
        return false;
    }

    public static boolean isSymbolicLink(File f) throws IOException {
        // The parent is resolved first, so the canonical and absolute forms differ only when the
        // last path element is a link.
        File base = (f.getParent() == null) ? f : new File(f.getParentFile().getCanonicalFile(), f.getName());
        return !base.getCanonicalFile().equals(base.getAbsoluteFile());
    }
}

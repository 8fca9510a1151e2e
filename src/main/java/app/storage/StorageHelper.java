/*
 * Finds storage root directories and splits them into one primary path and a list of secondary
 * paths. On KitKat and later it uses the app's external files directories. On older devices, or
 * when that gives nothing, it scans the mount tables instead. Both routes end in assignPrimary,
 * which empties storagePaths, so results are read through primaryPath, secondaryPaths or
 * getStorageDirs.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StorageHelper {
    public ArrayList<String> storagePaths;
    /**
     * Stays null when nothing was found, or when the first path was sent to secondaryPaths
     * instead.
     */
    public String primaryPath;
    public List<String> secondaryPaths = new ArrayList<String>();
    public ArrayList<String> fstabPaths;

    public StorageHelper(Context context){
        storagePaths = new ArrayList<String>();
        fstabPaths= new ArrayList<String>();
        // getExternalFilesDirs exists only from KitKat on, so older devices go straight to the
        // mount-table scan.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] dirs = context.getExternalFilesDirs(null);
            if(dirs != null) {
                for(File dir:dirs){
                    // Entries can be null for unavailable volumes. Each kept path is cut before
                    // Android/data, so /storage/emulated/0/Android/data/pkg/files becomes
                    // /storage/emulated/0/.
                    if(dir!=null)
                        storagePaths.add(dir.getAbsolutePath().substring(0,dir.getAbsolutePath().indexOf("Android/data")));
                }
            }
            // assignPrimary moves every collected entry into primaryPath or secondaryPaths and
            // clears storagePaths; the fallback runs only when it found no volume.
            assignPrimary();
            if(primaryPath==null && secondaryPaths.isEmpty())
                detectStoragePaths();
        }
        else
            detectStoragePaths();
    }

    public final void detectStoragePaths() {
        // Detect from /proc/mounts
        storagePaths.add("/mnt/sdcard");
        try {
            Scanner scan=new Scanner(new File("/proc/mounts"));
            String line;
            while (scan.hasNext()) {
                line=scan.nextLine();
                // Only vold block devices count, and the mount point is the second space-separated
                // field: /dev/block/vold/x /mnt/extsd vfat gives /mnt/extsd.
                if(line.startsWith("/dev/block/vold/")) {
                    String path = line.split(" ")[1];
                    if (!path.equals("/mnt/sdcard")) storagePaths.add(path);
                }
            }
            scan.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Detect from /system/etc/vold.fstab
        fstabPaths.add("/mnt/sdcard");
        try {
            Scanner scan=new Scanner(new File("/system/etc/vold.fstab"));
            String line;
            while (scan.hasNext()) {
                line=scan.nextLine();
                if(line.startsWith("dev_mount")) {
                    // In a dev_mount line the mount point is the third field, and anything from a
                    // colon on is cut, so /mnt/ext:x becomes /mnt/ext.
                    String path = line.split(" ")[2];
                    if(path.contains(":")) path=path.substring(0,path.indexOf(":"));
                    if (!path.equals("/mnt/sdcard")) fstabPaths.add(path);
                }
            }
            scan.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        //intersect detected list from both files
        for (int i = 0; i < storagePaths.size(); i++) {
            String path = storagePaths.get(i);
            // Keeps only /proc/mounts paths that vold.fstab also lists. Both lists were seeded
            // with /mnt/sdcard, so that first entry always survives.
            if (!fstabPaths.contains(path)) { // Remove path, not listed in /system/etc/vold.fstab
                storagePaths.remove(i);
                i--;
            }
        }
        fstabPaths.clear();

        // A second pass reads the same two files again, this time with the regex rules, and adds
        // what it finds after the intersected list.
        List<File> files = Arrays.asList(
            //static file list
            new File("/proc/mounts"),
            new File("/system/etc/vold.fstab")
        );

        //Add found files
        List<String> mountPaths = new LinkedList<>();
        List<MountRule> rules = new LinkedList<>();

        // Both rules ignore case. Rule 1 takes the mount point after a vold device. Rule 2 takes
        // the second field when the first field is itself under /storage, /mnt or /removable.
        rules.add(new MountRule("(?i)/dev/block/vold[^ ]+ (/(storage|mnt|removable)/[^ ]+) .*", 1));
        rules.add(new MountRule("(?i)/(storage|mnt|removable)/[^ ]+ (/(storage|mnt|removable)/[^ ]+) .*", 2));
        
        for (File file : files) {
            List<String> lines = new LinkedList<>();

            if (file.exists()) {
                try {
                    Scanner scanner = new Scanner(file);
                    while (scanner.hasNext()) lines.add(scanner.nextLine());
                    scanner.close();
                } catch (Exception ex) {
                    Log.w("StorageHelper", ex);
                }
            }

            for (String line : lines)
                for (MountRule rule : rules) {
                    Matcher matcher = rule.pattern.matcher(line);
                    // matches needs the whole line to fit, which the trailing .* in each rule
                    // allows.
                    if (matcher.matches()) mountPaths.add(matcher.group(rule.groupIndex));
                }
        }

        //Prepare exclusion regex list (e.g. "/mnt/sdcard" is the very first entry on the list)
        List<Pattern> excludedPaths = new LinkedList<>();
        excludedPaths.add(Pattern.compile("^/mnt/sdcard$"));
        excludedPaths.add(Pattern.compile("^.*asec.*$"));
        excludedPaths.add(Pattern.compile("^/mnt/media_rw/extSdCard$"));

        //Filter
        Iterator<String> itMountPoints = mountPaths.iterator();
        String mountPoint;

        while (itMountPoints.hasNext()) {
            mountPoint = itMountPoints.next();
            for (Pattern excludedPath : excludedPaths)
                if (excludedPath.matcher(mountPoint).matches()) itMountPoints.remove();
        }

        //Add the new mount points to the old mount points list
        storagePaths.addAll(mountPaths);

        Iterator<String> itPaths = storagePaths.iterator();

        String path;
        File f;
        while(itPaths.hasNext()) {
            path = itPaths.next();

            f = new File(path);
            if(!f.exists() || !f.isDirectory()) itPaths.remove();
        }

        // Normalise trailing slashes and drop paths nested inside an earlier one
        ArrayList<String> resolvedPaths = storagePaths;
        ArrayList<String> noDupsPaths = new ArrayList<String>();
        // With a trailing slash on every path, the prefix test below compares whole segments, so
        // /mnt/sd/ is not a parent of /mnt/sdcard/.
        for (int index = 0; index < resolvedPaths.size(); index++) {
            if (!resolvedPaths.get(index).endsWith("/"))
                resolvedPaths.set(index, resolvedPaths.get(index) + "/");
        }
        if (resolvedPaths.size() >= 2) {
            // After sorting, paths under a kept parent follow it directly, so each path is
            // compared only with the last kept one. [/storage/a/, /storage/a/b/, /storage/c/]
            // keeps /storage/a/ and /storage/c/, and exact duplicates collapse too.
            Collections.sort(resolvedPaths);
            noDupsPaths.add(resolvedPaths.get(0));
            String parent = resolvedPaths.get(0);
            for (int index = 1; index < resolvedPaths.size(); index++) {
                if (resolvedPaths.get(index).startsWith(parent) == false) {
                    noDupsPaths.add(resolvedPaths.get(index));
                    parent = resolvedPaths.get(index);
                }
            }
        } else {
            noDupsPaths = resolvedPaths;
        }        
        
        storagePaths =  noDupsPaths;


        storagePaths.remove("/mnt/sdcard/");
        // Removed and then put back at index 0 with no existence check, so /mnt/sdcard/ is always
        // first and is the path assignPrimary places first.
        storagePaths.add(0,"/mnt/sdcard/");

        assignPrimary();
    }

    /**
     * Builds a new list with the primary directory first, when it is set, then the secondaries in
     * stored order; the list is empty when nothing was found.
     */
    public List<File> getStorageDirs(){
        List<File> dirs = new ArrayList<File>();
        if(primaryPath != null) {
            dirs.add(new File(primaryPath));
        }
        for(String path : secondaryPaths){
            dirs.add(new File(path));
        }
        return dirs;
    }

    /**
     * The first collected path becomes primaryPath, unless external storage is removable and not
     * emulated; then it becomes the first secondary. All later paths are added to secondaryPaths
     * in order.
     */
    @SuppressLint("NewApi")
    public final void assignPrimary(){
        if(storagePaths.size()>0) {
            if (Environment.isExternalStorageRemovable() && !Environment.isExternalStorageEmulated())
                secondaryPaths.add(storagePaths.remove(0));
            else
                primaryPath = storagePaths.remove(0);
            for(int i = 0; i<storagePaths.size(); i++){
                secondaryPaths.add(storagePaths.get(i));
            }
        }
        storagePaths.clear();
    }
}

package app.io;

import android.os.StatFs;

import java.io.File;

/**
 * File system helpers for the download destinations.
 */
public class FileUtil {

    /**
     * Whether the file system holding the path has at least the given number of bytes free. The
     * path need not exist yet: missing components are skipped by moving to the parent.
     */
    public static boolean hasEnoughSpace(File path, long bytes) {
        File dir = path;
        while (dir != null && !dir.isDirectory()) {
            dir = dir.getParentFile();
        }
        // No existing directory on the way to the root: nothing can be written there.
        if (dir == null) {
            return false;
        }
        final StatFs stats = new StatFs(dir.getAbsolutePath());
        return stats.getAvailableBytes() >= bytes;
    }

    /**
     * Total size of the files below the path, or of the path itself when it is a file. A missing
     * path has size 0.
     */
    public static long folderSize(File path) {
        if (path.isFile()) {
            return path.length();
        }
        long size = 0;
        final File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                size += folderSize(file);
            }
        }
        return size;
    }
}

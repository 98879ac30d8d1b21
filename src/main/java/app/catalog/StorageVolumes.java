/*
 * Finds the app's external storage directories, caches them, and answers questions about them.
 * listVolumes builds the list once into volumeCache: mounted only, no duplicate paths, with
 * emulated or non-removable volumes moved after removable ones. It then hands out copies of that
 * list. getAllVolumes appends the internal files directory, and the other helpers scan those
 * lists. Volumes compare equal by path alone.
 */
package app.catalog;

import android.content.ContextWrapper;
import android.os.Build;
import android.os.Environment;

import app.util.ActionNames;

import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

public class StorageVolumes {
    /**
     * Equality and hash use only path, so list lookups and removals match volumes by path whatever
     * their flags.
     */
    public static class StorageVolume {
        public final boolean emulated;
        public final String path;
        public final boolean removable;

        public StorageVolume(String path, boolean emulated, boolean removable) {
            this.path = path;
            this.emulated = emulated;
            this.removable = removable;
        }

        /**
         * Builds a probe with placeholder flags; this works only because equals ignores the flags.
         */
        public static boolean isDuplicate(File file, LinkedList storageVolumes) {
            StorageVolume volume = new StorageVolume(file.getAbsolutePath(), false, false);
            return storageVolumes.contains(volume);
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            return obj instanceof StorageVolume && this.path.equals(((StorageVolume) obj).path);
        }

        @Override // java.lang.Object
        public int hashCode() {
            return this.path.hashCode();
        }

        @Override // java.lang.Object
        public String toString() {
            return ActionNames.newBuilder("path: ").append(this.path).append("; emulated: ").append(this.emulated).append("; removable: ").append(this.removable).toString();
        }
    }

    /**
     * Evaluated when the class initialises, so LaunchApplication.instance must already be set
     * before any use of StorageVolumes.
     */
    public static final StorageVolume internalVolume = new StorageVolume(LaunchApplication.instance.getFilesDir().getAbsolutePath(), false, false);
    /**
     * Null until the first listVolumes call; once filled, later calls return copies of it and the
     * string argument no longer affects the result.
     */
    public static LinkedList<StorageVolume> volumeCache = null;

    public static LinkedList<StorageVolume> getAllVolumes(String str) {
        LinkedList<StorageVolume> listVolumes = listVolumes(str);
        // The internal volume goes last; the list is a copy, so the cache is not changed by this
        // add.
        listVolumes.add(internalVolume);
        return listVolumes;
    }

    public static boolean hasNonRemovable(LinkedList<StorageVolume> linkedList) {
        Iterator<StorageVolume> it = linkedList.iterator();
        while (it.hasNext()) {
            if (!it.next().removable) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsEmulated(LinkedList<StorageVolume> linkedList) {
        Iterator<StorageVolume> it = linkedList.iterator();
        while (it.hasNext()) {
            if (it.next().emulated) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for an empty argument list, since no volume can be missing.
     */
    public static boolean containsAllVolumes(StorageVolume... storageVolumeArr) {
        LinkedList<StorageVolume> allVolumes = getAllVolumes(null);
        for (StorageVolume storageVolume : storageVolumeArr) {
            if (!allVolumes.contains(storageVolume)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A plain string prefix test, so a volume path "/a/b" also matches "/a/bc/file".
     */
    public static boolean isPathOnStorage(String str) {
        Iterator<StorageVolume> it = getAllVolumes(null).iterator();
        while (it.hasNext()) {
            if (str.startsWith(it.next().path)) {
                return true;
            }
        }
        return false;
    }

    public static LinkedList<StorageVolume> listVolumes(String str) {
        LinkedList<StorageVolume> linkedList = volumeCache;
        if (linkedList != null) {
            // A copy is returned so callers can add to or reorder their list without changing the
            // cache.
            return new LinkedList<>(linkedList);
        }
        LinkedList<StorageVolume> linkedList2 = new LinkedList<>();
        ContextWrapper contextWrapper = LaunchApplication.instance;
        // On API 21 and up each directory's own state and flags are queried; the other branch
        // judges flags by comparing with LaunchApplication.getExternalDir(str).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (File file : contextWrapper.getExternalFilesDirs(str)) {
                if (file != null && "mounted".equals(Environment.getExternalStorageState(file)) && !StorageVolume.isDuplicate(file, linkedList2)) {
                    linkedList2.add(new StorageVolume(file.getAbsolutePath(), Environment.isExternalStorageEmulated(file), Environment.isExternalStorageRemovable(file)));
                }
            }
        } else {
            for (File file2 : contextWrapper.getExternalFilesDirs(null)) {
                if (file2 != null && "mounted".equals(Environment.getStorageState(file2)) && !StorageVolume.isDuplicate(file2, linkedList2)) {
                    // In this branch a directory counts as emulated only when it is that external
                    // dir and primary storage is emulated; any other directory is marked
                    // removable.
                    linkedList2.add(new StorageVolume(file2.getAbsolutePath(), file2.equals(LaunchApplication.getExternalDir(str)) && Environment.isExternalStorageEmulated(), !file2.equals(LaunchApplication.getExternalDir(str)) || Environment.isExternalStorageRemovable()));
                }
            }
        }
        // Example: [E emulated, R removable] becomes [R, E]; removeAll matches by path, and moved
        // volumes keep their relative order.
        if (linkedList2.size() > 1) {
            // Move emulated or non-removable volumes to the end of the list.
            LinkedList linkedList3 = new LinkedList();
            for (StorageVolume storageVolume : linkedList2) {
                if (storageVolume.emulated || !storageVolume.removable) {
                    linkedList3.add(storageVolume);
                }
            }
            linkedList2.removeAll(linkedList3);
            linkedList2.addAll(linkedList3);
        }
        volumeCache = linkedList2;
        // The recursive call hits the now-filled cache and returns a copy of it.
        return listVolumes(str);
    }

    // Checks whether the volume is the first listed volume that is emulated or not removable.
    public static boolean isPrimaryVolume(StorageVolume volume, LinkedList<StorageVolume> linkedList) {
        for (StorageVolume storageVolume : linkedList) {
            if (!storageVolume.emulated && storageVolume.removable) {
                continue;
            }
            // A null volume fails the instanceof test and gives false; the loop breaks at the
            // first emulated or non-removable entry, so with [R removable, E emulated] only E
            // returns true.
            if (volume instanceof StorageVolume && storageVolume.path.equals(volume.path)) {
                return true;
            }
            break;
        }
        return false;
    }
}

/*
 * Decides where a product file goes when a storage volume is offered. The volume is passed on to
 * the next transformer only when its path is on storage and it has room for the file's missing
 * bytes. In every other case storage selection is reopened with the same next step.
 */
package app.catalog;

import android.app.Activity;

import app.catalog2.ProductFile;
import app.io.FileUtil;

import com.torvibex.container.Utils;

import java.io.File;

public final class FileCheckCallback implements Utils.Transformer {
    public final ProductFile file;
    public final Activity activity;
    public final Utils.Transformer next;

    public FileCheckCallback(ProductFile file, Activity activity, Utils.Transformer next) {
        this.file = file;
        this.activity = activity;
        this.next = next;
    }

    @Override
    public Object transform(Object o) {
        StorageVolumes.StorageVolume storageVolume = (StorageVolumes.StorageVolume) o;
        if (StorageVolumes.isPathOnStorage(storageVolume.path) && FileUtil.hasEnoughSpace(new File(storageVolume.path), this.file.getMissingBytes(storageVolume))) {
            // With no network the step is refused with FALSE. Both other branches return TRUE,
            // including the one that only reopens storage selection.
            if (!Utils.ensureNetwork(this.activity)) {
                return Boolean.FALSE;
            }
            this.next.transform(storageVolume);
            return Boolean.TRUE;
        }
        DownloadManager.selectStorage(this.activity, this.file, this.next);
        return Boolean.TRUE;
    }
}

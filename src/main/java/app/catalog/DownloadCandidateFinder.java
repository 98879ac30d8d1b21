/*
 * FileCopyTask.doInBackground calls this synchronously to pick the copy source. It scans the
 * task's candidate volumes in array order and returns the first volume whose file length equals
 * the component size, or null if none does.
 */
package app.catalog;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Finds the candidate volume whose copy of the component has the full size.
 */
public class DownloadCandidateFinder implements Callable<StorageVolumes.StorageVolume> {

  public final FileCopyTask task;
  
  public DownloadCandidateFinder(FileCopyTask task) {
    this.task = task;
  }
  
  @Override
  public StorageVolumes.StorageVolume call() {
    for (StorageVolumes.StorageVolume volume : FileCopyTask.getCandidates(task)) {
      File file = DownloadManager.getFile(FileCopyTask.getComponent(task), volume);
      // File.length() is 0 for a missing file, so a missing file passes only when the component
      // size is 0.
      if (file.length() == FileCopyTask.getComponent(task).size) {
        return volume;
      }
    }
    return null;
  }
  
}

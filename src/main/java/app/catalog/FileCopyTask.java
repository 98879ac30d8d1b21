/*
 * Moves a fully downloaded component onto the target volume as an AsyncTask. onPreExecute signals
 * the start through the callback with null. The background step then finds a full-size source,
 * copies it and checks the copy's length. Both completion and cancellation go through finishTask,
 * which reports the Boolean result last.
 */
package app.catalog;

import android.os.AsyncTask;

import com.torvibex.container.Utils;

import app.catalog2.ProductFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Copies a fully downloaded component from one of the candidate volumes to the target volume.
 */
public abstract class FileCopyTask extends AsyncTask<Void, Void, Boolean> {

  /**
   * This receives null when the task starts, then the final result after onComplete().
   */
  public final Utils.Transformer<Boolean, Void> callback;

  public final ProductFile component;
  
  public final StorageVolumes.StorageVolume target;
  
  public final StorageVolumes.StorageVolume[] candidates;

  public abstract void onComplete();

  public abstract void onPrepare();

  public FileCopyTask(ProductFile component, StorageVolumes.StorageVolume[] candidates,
      StorageVolumes.StorageVolume target, Utils.Transformer<Boolean, Void> callback) {
    this.callback = callback;
    this.candidates = candidates;
    this.component = component;
    this.target = target;
  }

  public static StorageVolumes.StorageVolume[] getCandidates(FileCopyTask task) {
    return task.candidates;
  }

  public static ProductFile getComponent(FileCopyTask task) {
    return task.component;
  }

  @Override
  public void onPreExecute() {
    callback.transform(null);
    onPrepare();
  }

  @Override
  public Boolean doInBackground(Void... unused) {
    try {
      Thread.sleep(200);
    }
    catch (Exception error) {
    }
    // With no full-size candidate, nothing is copied and the task returns false.
    StorageVolumes.StorageVolume source = new DownloadCandidateFinder(this).call();
    if (source != null) {
      File inFile = DownloadManager.getFile(component, source);
      File outFile = DownloadManager.getFile(component, target);
      BufferedInputStream in = null;
      BufferedOutputStream out = null;
      try {
        in = new BufferedInputStream(new FileInputStream(inFile));
        out = new BufferedOutputStream(new FileOutputStream(outFile));
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
          out.write(buffer, 0, length);
        }
        // Closing here flushes the buffer, so outFile.length() below counts every written byte.
        Utils.closeQuietly(out);
        try {
          Thread.sleep(100);
        }
        catch (Exception error) {
        }
        // Only a byte-exact copy counts. In that case the source and the component file on each
        // candidate volume are deleted.
        if (outFile.length() == component.size) {
          inFile.delete();
          for (StorageVolumes.StorageVolume volume : candidates) {
            DownloadManager.getFile(component, volume).delete();
          }
          return true;
        }
        // On a size mismatch the partial target is removed and the method falls through to return
        // false.
        outFile.delete();
      }
      catch (Exception error) {
        error.printStackTrace();
        outFile.delete();
      }
      finally {
        Utils.closeQuietly(in);
        Utils.closeQuietly(out);
      }
    }
    return false;
  }

  /**
   * This runs on both the success and cancel paths. On success the component's url is dropped from
   * DownloadManager's pathCache before onComplete and the callback run.
   */
  public final void finishTask(Boolean result) {
    if (result) {
      DownloadManager.getInstance().pathCache.remove(component.url);
    }
    onComplete();
    callback.transform(result);
  }

  @Override
  public void onPostExecute(Boolean result) {
    finishTask(result);
  }

  @Override
  public void onCancelled() {
    // Cancellation reports false through the same finishTask path.
    finishTask(false);
  }
}

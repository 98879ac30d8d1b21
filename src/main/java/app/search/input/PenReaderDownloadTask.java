/*
 * Retries a failed handwriting download as a Runnable. When run, it removes what the failed
 * attempt left at localFile, then opens the download dialog again with the file's URL and size.
 */
package app.search.input;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.catalog2.ProductFile;

import com.torvibex.dictionary.DownloadUtilsDialog;

import java.io.File;

/**
 * Downloads the handwriting language again after a failure, to the same receiver.
 */
public class PenReaderDownloadTask implements Runnable {
    public final PenReaderInputHandler owner;
    public final ProductFile file;
    public final File localFile;
    public final DownloadUtilsDialog.Receiver receiver;

    public PenReaderDownloadTask(PenReaderInputHandler owner, ProductFile file, File localFile, DownloadUtilsDialog.Receiver receiver) {
        this.owner = owner;
        this.file = file;
        this.localFile = localFile;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Deleting first means the new download starts with no leftover file at the target. The
        // boolean result is ignored, so a file that is already gone doesn't stop the retry.
        localFile.delete();
        // The cast requires owner.activity to be a FragmentActivity when this runs, or it throws
        // ClassCastException.
        AppUtils.showDownloadDialog((FragmentActivity) owner.activity, file.url, localFile, file.size, receiver);
    }
}

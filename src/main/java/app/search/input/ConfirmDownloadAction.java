/*
 * Waits, as a Runnable, for the user's yes to the handwriting download. When run, it hands the
 * catalog file and the local File it is to be saved as, unchanged, to the owner's startDownload.
 */
package app.search.input;

import app.catalog2.ProductFile;

import java.io.File;

/**
 * Yes to downloading the handwriting language: the download starts.
 */
public class ConfirmDownloadAction implements Runnable {
    public final PenReaderInputHandler owner;
    public final ProductFile file;
    public final File localFile;

    public ConfirmDownloadAction(PenReaderInputHandler owner, ProductFile file, File localFile) {
        this.owner = owner;
        this.file = file;
        this.localFile = localFile;
    }

    @Override
    public void run() {
        owner.startDownload(file, localFile);
    }
}

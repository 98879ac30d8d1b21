package app.dictionary.common.download;

import app.catalog2.ProductFile;

import downloader.DownloadListener;
import downloader.DownloadResult;

/**
 * A change of a product file's download as the screens are told of it. The first screen that
 * reacts to it marks it handled.
 */
public class DownloadEvent {
    public final DownloadListener.Event type;
    public final DownloadResult status;
    public final ProductFile file;
    public boolean handled;

    public DownloadEvent(DownloadListener.Event type, DownloadResult status, ProductFile file) {
        this.type = type;
        this.status = status;
        this.file = file;
    }
}

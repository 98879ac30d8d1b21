package app.dictionary.common.download;

/**
 * A screen that follows the product files' downloads.
 */
public interface DownloadObserver {

    void onDownloadEvent(DownloadEvent event);

    /** the list of downloads changed */
    void onDownloadsUpdated();

    /** the files on the device were checked */
    void onDownloadsChecked(boolean value);
}

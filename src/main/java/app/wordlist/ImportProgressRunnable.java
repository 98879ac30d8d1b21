package app.wordlist;

/**
 * Posted to the main thread every few imported items: tells the import's listeners how many of
 * the total are in.
 */
public class ImportProgressRunnable implements Runnable {

    public final FavoritesImporter importer;

    public ImportProgressRunnable(FavoritesImporter importer) {
        this.importer = importer;
    }

    @Override
    public void run() {
        for (ProgressListener listener : new java.util.ArrayList<ProgressListener>(importer.favorites.listeners)) {
            listener.updateProgress(importer.postCounter, importer.progress);
        }
    }
}

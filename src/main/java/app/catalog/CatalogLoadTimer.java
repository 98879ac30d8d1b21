package app.catalog;

import java.util.TimerTask;

/**
 * Looks at the catalog load a moment after it began (see CatalogLoadCallback.onTimeout).
 */
public class CatalogLoadTimer extends TimerTask {
    public final CatalogLoadCallback callback;

    public CatalogLoadTimer(CatalogLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onTimeout();
    }
}

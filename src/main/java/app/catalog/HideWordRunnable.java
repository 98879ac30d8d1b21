package app.catalog;

import com.evrivo.core.WordItem;

public class HideWordRunnable implements Runnable {
    public final CatalogActivity2 host;
    public final WordItem item;

    public HideWordRunnable(final CatalogActivity2 host, final WordItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void run() {
        // Hides the captured word through the host's controller whenever this runs.
        host.activity.controller.hideWord(item);
    }
}

package app.catalog;

import com.evrivo.core.WordItem;

public class HideWordRunnable implements Runnable {
    public final WissenwertesFragment host;
    public final WordItem item;

    public HideWordRunnable(final WissenwertesFragment host, final WordItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void run() {
        // Opens the captured word in the host whenever this runs.
        host.openItem(item, true);
    }
}

package app.engine.settings.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens to be told when the synced favourites changed.
 */
public class SyncManager {

    /** Told after the favourites were synced. */
    public interface Listener {
        void onFavouritesChanged();
    }

    public final List<Listener> listeners = new ArrayList<>();
}

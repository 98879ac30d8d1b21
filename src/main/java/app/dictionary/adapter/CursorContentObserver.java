package app.dictionary.adapter;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * The stored history changed: the cursor is read again, and its observer redraws the list.
 */
public class CursorContentObserver extends ContentObserver {
    public final HistoryCursorAdapter adapter;

    public CursorContentObserver(HistoryCursorAdapter adapter, Handler handler) {
        super(handler);
        this.adapter = adapter;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        adapter.requery();
    }
}

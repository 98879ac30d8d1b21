package app.dictionary.adapter;

import android.database.DataSetObserver;

/**
 * The history cursor's rows changed or went away: the list shows it again.
 */
public class CursorDataObserver extends DataSetObserver {
    public final HistoryCursorAdapter adapter;

    public CursorDataObserver(HistoryCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        adapter.notifyDataSetInvalidated();
    }
}

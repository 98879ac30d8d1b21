/*
 * Turns a long press on a list row into a delete request for that row's word or folder, read from
 * the helper's adapter at the pressed position.
 */
package app.ui.dictionary;

import android.view.View;
import android.widget.BaseAdapter;

import app.dictionary.adapter.SelectionHelper;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.FavoritesActivity;

/**
 * A long press on a favourite or a folder asks whether to delete it.
 */
public class FavoritesLongClickListener implements SelectionHelper.ItemLongClickListener {

	public final FavoritesActivity activity;

	public FavoritesLongClickListener(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(SelectionHelper helper, View view, int position, long id) {
		final WordItem item = (WordItem) ((BaseAdapter) helper.getAdapter()).getItem(position);
		// A position with no item is reported as not handled.
		if (item == null) {
			return false;
		}
		FavoritesActivity.requestDelete(activity, item);
		return true;
	}
}

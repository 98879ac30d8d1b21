/*
 * Applies the order picked in the sort popup: it is saved, set with its title and icon, the popup
 * is closed, and the favourites are read again.
 */
package app.ui.dictionary;

import android.view.View;
import android.widget.AdapterView;

import app.dictionary.DictionaryStore;

import com.torvibex.dictionary.FavoritesActivity;

/**
 * A sort order chosen in the sort popup: it is stored under "favorites_order" and the favourites
 * are shown in it.
 */
public class FilterItemClickListener implements AdapterView.OnItemClickListener {

	public final FavoritesActivity activity;
	public final FavoritesActivity.FilterAdapter adapter;

	public FilterItemClickListener(FavoritesActivity activity, FavoritesActivity.FilterAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final FavoritesActivity.SortOrder order = adapter.getSortOrderAt(position);
		// The order is saved as the enum's ordinal, so reordering SortOrder's constants changes
		// which order a stored value means.
		DictionaryStore.getPreferences(activity).edit().putInt("favorites_order", order.ordinal()).apply();
		FavoritesActivity.setSortOrder(activity, order);
		FavoritesActivity.applyFilterTitle(activity, order);
		FavoritesActivity.refreshIcon(activity);
		// The field is cleared after dismissing, so a later check sees no open popup.
		if (activity.filterPopup != null) {
			activity.filterPopup.dismiss();
			activity.filterPopup = null;
		}
		// Reloading comes last, so the list is read with the order just set.
		FavoritesActivity.reloadFavourites(activity);
	}
}

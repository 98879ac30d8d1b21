/*
 * Toggles one results-screen word in or out of the fragment's favourites store, swaps the row's
 * star icon to match, and shows a toast saying whether the word was added or removed.
 */
package app.spelling;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import app.catalog.AppUtils;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.container.spell_game.GameActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

public class FavouriteClickListener implements View.OnClickListener {

	public final ResultsFragment fragment;
	public final WordItem item;
	public final ImageView favouriteIcon;

	public FavouriteClickListener(ResultsFragment fragment_, WordItem item_, ImageView icon_) {
		fragment = fragment_;
		item = item_;
		favouriteIcon = icon_;
	}

	@Override
	public void onClick(View v) {
		boolean favoritesAdded = false;
		// Removing a word is never gated; only adding goes through the demo check.
		if (!ResultsFragment.getFavouritesStore(fragment).contains(item)) {
			// In demo builds, a word that AppUtils.isWordFavouriteMatch accepts for the current
			// game language opens the demo dialog and returns early, so the store is unchanged and
			// no toast appears.
			if (LaunchApplication.isDemo()
					&& AppUtils.isWordFavouriteMatch(item, AppUtils.getDictionaryForLanguage(GameActivity.currentLanguage))) {
				Dialog dialog = new AppUtils.DemoDialog((ActionBarActivity) fragment.getActivity());
				dialog.setCancelable(true);
				dialog.show();
				return;
			} else {
				ResultsFragment.getFavouritesStore(fragment).add(item);
				favouriteIcon.setImageResource(R.drawable.icn_add_favorites_dis);
				favoritesAdded = true;
			}
		} else {
			ResultsFragment.getFavouritesStore(fragment).remove(item);
			favouriteIcon.setImageResource(R.drawable.icn_add_favorites);
		}
		// favoritesAdded stays false after a removal, so the toast reports a removal in that case.
		Utils.showFavoriteToast(ResultsFragment.getGameActivity(fragment), favoritesAdded,
				ResultsFragment.ActionType.FAVOURITES);
	}

}

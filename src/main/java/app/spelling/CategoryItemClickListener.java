/*
 * Handles a tap on a category row. An unlocked category is selected in the owning start activity,
 * and every other attached row is reset to white. A locked category opens a dialog instead.
 */
package app.spelling;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import app.catalog.AppUtils;
import app.catalog2.Product;

import com.torvibex.container.spell_game.SpellGameStartActivityCat;
import com.torvibex.dictionary.LaunchApplication;

public class CategoryItemClickListener implements AdapterView.OnItemClickListener {

	public final SpellGameStartActivityCat activity;

	public CategoryItemClickListener(SpellGameStartActivityCat spellGameStartActivityCat) {
		activity = spellGameStartActivityCat;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes both the unlocked flags and the category names, so both lists must
		// stay aligned with the rows.
		if (SpellGameStartActivityCat.getCategories(activity).unlocked.get(position)) {
			SpellGameStartActivityCat.selectCategory(activity,
					SpellGameStartActivityCat.getCategoryNames(activity).get(position), view, true);
			// Only children attached to the list are walked, so rows that are scrolled out of view
			// keep their old background.
			for (int i = 0; i < SpellGameStartActivityCat.getCategoryList(activity).getChildCount(); i++) {
				if (SpellGameStartActivityCat.getCategoryList(activity).getChildAt(i) != view) {
					SpellGameStartActivityCat.getCategoryList(activity).getChildAt(i).setBackgroundColor(Color.WHITE);
				}
			}
		} else {
			Dialog dialog;
			// A demo build with no product for the category name gets the demo dialog; otherwise
			// the missing-sound dialog names the category.
			if (Product.find(LaunchApplication.instance,
					(String) SpellGameStartActivityCat.getCategoryNames(activity).get(position)) == null
					&& LaunchApplication.isDemo()) {
				dialog = new AppUtils.DemoDialog(activity);
			} else {
				dialog = new AppUtils.MissSoundDialog(activity,
						SpellGameStartActivityCat.getCategoryNames(activity).get(position));
			}

			dialog.setCancelable(true);
			dialog.show();
		}

	}

}

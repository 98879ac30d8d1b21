/*
 * Opens the group selection screen at the catalog root when a view is tapped, unless the settings
 * activity is flagged busy. It passes an empty index path, the activity's language pair and sample
 * type, and "unlocked" as the inverse of the demo flag. It then records a left slide transition
 * and plays the matching animation.
 */
package app.settings.games.catalog;

import android.content.Intent;
import android.view.View;

import com.torvibex.container.pons_games.game_settings.SettingsGamesActivity;
import com.torvibex.container.pons_games.game_settings.SettingsGamesActivity.TransitionType;
import com.torvibex.container.pons_games.game_settings.SettingsGamesActivityGroups;

import java.util.ArrayList;

import org.torrinex.dictionaries.R;

/**
 * Opens the groups settings screen.
 *
 */
public class GroupsClickListener implements View.OnClickListener {

	public final SettingsGamesActivity activity;

	public GroupsClickListener(SettingsGamesActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Taps are dropped while the activity's busy flag is set.
		if(SettingsGamesActivity.isBusy(activity)) {
			return;
		}
		// An empty index list asks the groups screen for the top level of the catalog.
		Intent i = SettingsGamesActivityGroups.createIntent(activity, new ArrayList<Integer>(), SettingsGamesActivity.getLangFrom(activity),
				SettingsGamesActivity.getLangTo(activity), !SettingsGamesActivity.demoMode, SettingsGamesActivity.getSampleType(activity));
		activity.startActivity(i);
		SettingsGamesActivity.setTransition(TransitionType.SlideLeft);
		activity.overridePendingTransition(R.anim.settings_slide_left_in, R.anim.settings_slide_left_out);
		}
}

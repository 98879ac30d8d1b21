/*
 * Handles a tap on an entry in the games list. In the demo, only position 0 goes further, and any
 * other position shows the demo dialog. Otherwise the listener sets the activity busy, loads the
 * saved selection for the language pair and filters it to the words it covers. It then starts
 * GameActivity for that game, or shows the empty-set dialog when too few words are selected. A
 * ReleaseClickTask is posted to run one second later.
 */
package app.settings.games.catalog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import app.catalog.AppUtils;
import app.catalog.AppUtils.DemoDialog;
import app.catalog.AppUtils.EmptySetDialog;

import com.torvibex.container.pons_games.GameActivity;
import com.torvibex.container.pons_games.game_settings.SettingsGamesActivity;
import com.torvibex.dictionary.LaunchApplication;

import app.dictionary.search.GameItem;

import java.util.List;

import org.json.JSONArray;

/**
 * Item click listener for the games list.
 *
 */
public class SettingsItemClickListener implements AdapterView.OnItemClickListener {

	public final SettingsGamesActivity activity;

	public SettingsItemClickListener(SettingsGamesActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Demo means the license is neither purchased nor promotional; this check runs before the
		// busy guard, so the dialog appears even while busy.
		if(position != 0 && !LaunchApplication.getLicense().isPurchased() && !LaunchApplication.getLicense().isPromotional()) 
		{			
			Dialog d = null;
			SettingsGamesActivity currentActivity = this.activity;
			
			d = new DemoDialog(currentActivity);
			d.setCancelable(true);
			d.show();
			return;
		}
		
		if(SettingsGamesActivity.isBusy(activity)) {
			// activity in process
			return;
		}

		// Set before the selection is loaded, so further taps are ignored until the flag is
		// cleared again.
		SettingsGamesActivity.setBusy(activity, true);
		
		// check for changing condition
		// especially when we are going to enter the group in which no words
		Pair tup = AppUtils.loadSavedSelection(SettingsGamesActivity.getSettingsStore(activity), SettingsGamesActivity.getLangFrom(activity), SettingsGamesActivity.getLangTo(activity));

		// The pair holds the saved words first and the saved groups second, both as JSON arrays.
		JSONArray savedWords = (JSONArray) tup.first;
		JSONArray savedGroups = (JSONArray) tup.second;
		List<GameItem> wordsList = AppUtils.filterWords(savedWords, savedGroups, SettingsGamesActivity.getLangFrom(activity), SettingsGamesActivity.getLangTo(activity));
		
		// true means the selection is large enough to start the game; each rule below can set it
		// to false.
		Boolean empty = true;
		
		// the first two games need a minimum amount of words
		
		int awords = 6;
		// The first two games need at least 6 words on phones and 12 on tablets. For example, 8
		// selected words pass on a phone but not on a tablet.
		if(AppUtils.isTablet) {
			awords = 12;
		}
		
		if((position == 0 || position == 1) && wordsList.size() < awords ) {
			empty = false;
		}
		
		// other games need at least one word
		if(position > 1 && wordsList.size() == 0) {
			 // Games from position 2 onward only need a non-empty word list.
			 empty = false;
		}
		
		if(empty) {
			
			Intent intent = new Intent(activity, GameActivity.class);
			Bundle b = new Bundle();
			// The game class is picked by list position, so the activity's class array must follow
			// the order of the list.
			b.putString("gameClass", SettingsGamesActivity.getGameClasses(activity)[position].getCanonicalName());			
			
			String languageFrom = SettingsGamesActivity.getLangFrom(activity);
			
			String languageTo = SettingsGamesActivity.getLangTo(activity);
			
			// The keys carry the pair crosswise: "changedLangTo" holds the source language and
			// "changedLangFrom" holds the target language.
			b.putString("changedLangTo", languageFrom);
			b.putString("changedLangFrom", languageTo);
			
			b.putBoolean("stateproduct", SettingsGamesActivity.demoMode);
			b.putInt("typeofsample", SettingsGamesActivity.getSampleType(activity));
	

			intent.putExtras(b);
			intent.putExtra("curgamenum", position);
			this.activity.startActivity(intent);
		} else {
			Dialog esd = null;
			SettingsGamesActivity currentActivity = this.activity;
			
			// The dialog gets the language pair, the inverse of the demo flag, the tapped position
			// and the sample type.
			esd = new EmptySetDialog(currentActivity, SettingsGamesActivity.getLangFrom(activity), SettingsGamesActivity.getLangTo(activity), !SettingsGamesActivity.demoMode, position, SettingsGamesActivity.getSampleType(activity));
			
			esd.setCancelable(true);
			esd.show();          
		}
		
		
		// The Handler is bound to the calling thread's looper, so ReleaseClickTask runs there
		// after 1000 ms, on both the start and the dialog paths.
		final Handler mHandler = new Handler();
		final Runnable mFlags = new ReleaseClickTask(this);
		mHandler.postDelayed(mFlags, 1000);
                      
	}

}

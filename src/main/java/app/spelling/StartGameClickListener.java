/*
 * Starts a spelling game from the category start screen. It stores whether the changed-words
 * button is checked, then opens GameActivity with the language, the game type, can_add_favourites
 * set to false and the question count.
 */
package app.spelling;

import android.content.Intent;
import android.view.View;

import com.torvibex.container.spell_game.GameActivity;
import com.torvibex.container.spell_game.SpellGameStartActivityCat;

import org.torrinex.dictionaries.R;

public class StartGameClickListener implements View.OnClickListener {

	public final SpellGameStartActivityCat activity;

	public StartGameClickListener(SpellGameStartActivityCat activity_) {
		activity = activity_;
	}

	@Override
	public void onClick(View view) {
		SpellGameStartActivityCat.setChangedWords(activity,
				SpellGameStartActivityCat.getWordsGroup(activity).getCheckedRadioButtonId() == R.id.changed_words);

		int wordsCount = SpellGameStartActivityCat.getGameDatabase(activity)
				.getWordCount(SpellGameStartActivityCat.getLanguage(activity));
		// The count is the language's database word count capped at 10, so 4 words give 4
		// questions.
		activity.startActivity(
				new Intent(activity.getApplication(), GameActivity.class)
						.putExtra("changedLang", SpellGameStartActivityCat.getLanguage(activity))
						.putExtra(
								"game_type",
								SpellGameStartActivityCat.getGameType(activity))
						.putExtra("can_add_favourites", false)
						.putExtra(
								"countquestions",
								wordsCount > 10 ? 10 : wordsCount)
		);
	}

}

/*
 * Starts a spelling game from the start screen. It records whether the changed-words radio button
 * is checked, then opens GameActivity with the screen's language, the game type and a question
 * count equal to the language's database word count capped at 10.
 */
package app.spelling;

import android.content.Intent;
import android.view.View;

import com.torvibex.container.spell_game.GameActivity;
import com.torvibex.container.spell_game.SpellingGameStartActivity;

import org.torrinex.dictionaries.R;

public class SpellingStartClickListener implements View.OnClickListener {

    public final SpellingGameStartActivity activity;

    public SpellingStartClickListener(SpellingGameStartActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {

        SpellingGameStartActivity.setChangedWords(activity,
                SpellingGameStartActivity.getWordsGroup(activity).getCheckedRadioButtonId() == R.id.changed_words);
        int wordsCount = SpellingGameStartActivity.getGameDatabase(activity)
                .getWordCount(SpellingGameStartActivity.getLanguage(activity));

        // For example, 25 words give 10 questions, 6 words give 6, and 0 words give 0.
        activity.startActivity(new Intent(activity.getApplication(), GameActivity.class)
                .putExtra("changedLang", SpellingGameStartActivity.getLanguage(activity))
                .putExtra("game_type", SpellingGameStartActivity.getGameType(activity))
                .putExtra("countquestions", wordsCount > 10 ? 10 : wordsCount));

    }

}

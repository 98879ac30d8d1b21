/*
 * Handles a long press on a statistics row. Game-only builds ignore it, a word with no dictionary
 * entry in the screen's language shows an absence toast, and otherwise the word menu opens at the
 * row once its article index is found.
 */
package app.spelling;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.catalog.AppUtils;
import app.dictionary.Language;

import com.torvibex.container.spell_game.StatisticsActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

public class StatisticsLongClickListener implements AdapterView.OnItemLongClickListener {

	public final StatisticsActivity activity;

	public StatisticsLongClickListener(StatisticsActivity activity_) {
		activity = activity_;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		if (LaunchApplication.instance.isGameOnly()) {
			// Every path returns true, so the long press is always consumed.
			return true;
		}

		WordItem item = activity.getWordItem(position, false);

		if (item == null || item.getIndex() < 0
				|| AppUtils.findEntry(item, Language.fromCode(StatisticsActivity.getLanguage(activity)).languageId) == null) {
			Toast.makeText(activity, R.string.absence_word, Toast.LENGTH_SHORT).show();
		} else {
			int wordIndex = StatisticsActivity.findArticleIndex(activity, activity, item);
			// An index of -1 means no article was found, so nothing is shown.
			if (wordIndex != -1) {
				StatisticsActivity.showWordMenu(activity, view, wordIndex);
			}

		}

		return true;
	}
}

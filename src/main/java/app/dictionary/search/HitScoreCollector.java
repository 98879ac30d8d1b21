/*
 * Works as a GameDatabase result listener: for each WordStat the scan delivers, it appends a pair
 * of the stat's id and a weight to the shared scores list, which WordPicker uses to draw words.
 */
package app.dictionary.search;

import android.util.Pair;

import app.catalog.AppUtils;
import app.spelling.WordStat;
import app.storage.FavouritesManager;
import app.storage.HistoryManager;
import app.storage.GameDatabase;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;

import java.util.ArrayList;

public class HitScoreCollector implements GameDatabase.ResultListener {
    public final WordPicker picker;
    public final FavouritesManager exclusionFilter;
    public final HistoryManager priorityFilter;
    public final ArrayList scores;

    public HitScoreCollector(WordPicker picker, FavouritesManager favourites, HistoryManager excluded, ArrayList scores) {
        this.picker = picker;
        exclusionFilter = favourites;
        priorityFilter = excluded;
        this.scores = scores;
    }

    public void onResult(WordStat stat) {
        final int correct = stat.correct;
        final int total = stat.wrong + correct;
        float base;

        if (total == 0) {
            base = 1.0f;
        } else {
            // Wrong answers count triple: 2 right and 1 wrong give score -1 and weight 1 + 0.9/3 =
            // 1.3, while 4 right and 0 wrong give 0.1.
            double score = correct - (stat.wrong * 3);
            double normalized = 1.0d - ((score * 0.9d) / total);
            base = (float)normalized;
        }

        // Outside demo mode, a match in exclusionFilter sets the multiplier to 25 and a match in
        // priorityFilter adds 14, up to 39.
        int priority = 1;
        if (!LaunchApplication.isDemo()) {
            final Dictionary dictionary = AppUtils.getDictionaryForLanguage(picker.dictionaryName);

            if (exclusionFilter.contains(dictionary.getWordItem(stat.word, -1, false, false))) {
                priority = 25;
            }
            if (priorityFilter.contains(dictionary.getWordItem(stat.word, -1, false, false))) {
                priority += 14;
            }
        }

        scores.add(new Pair<>(stat.id, base * priority));
    }
}

package app.dictionary.search;

import android.content.Context;
import android.util.Pair;

import app.catalog.AppUtils;
import app.spelling.WordStat;
import app.dictionary.Language;
import app.storage.FavouritesManager;
import app.storage.HistoryManager;
import app.storage.GameDatabase;
import app.AppSettings;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;

/**
 * Picks words for a game from one dictionary's engine.
 */
public class WordPicker {
    public final String dictionaryName;
    public final JNIEngine engine;
    public final boolean shared;

    /**
     * When shared is false, this opens its own engine, which release closes. When shared is true,
     * it borrows the dictionary's search engine and never closes it. engine stays null if opening
     * fails or there is no search data.
     */
    public WordPicker(String dictionaryName, Context context, boolean shared) {
        JNIEngine engine;
        this.dictionaryName = dictionaryName;

        if (! shared) {
            try {
                engine = app.dictionary.DictionaryLoader.openEngine(context, dictionaryName);
                engine.selectList(0);
            } catch (Exception e) {
                engine = null;
            }
        } else if (AppUtils.getDictionaryForLanguage(dictionaryName) != null) {
            engine = AppUtils.getDictionaryForLanguage(dictionaryName).getEngine();
            engine.selectList(0);
        } else {
            engine = null;
        }

        this.engine = engine;
        this.shared = shared;
    }

    public static String stripBullets(String text) {
        // removes the bullet and middle dot separators from a word
        text = text.replaceAll("•", "");
        text = text.replaceAll("·", "");
        return text;
    }

    /**
     * Maps a random position to a word index. Each scored id takes up its weight in width, and
     * every other index takes up 1. With scores [(5, 2.0)], 3.2 gives 3 and 6.0 gives 5.
     */
    public final int pickWeighted(int start, float percentage, ArrayList<Pair<Integer, Float>> scores) {
        // keep only the entries at or after start
        ArrayList<Pair<Integer, Float>> filteredScores = new ArrayList<Pair<Integer, Float>>();
        for (Pair<Integer, Float> score : scores) {
            if (start <= score.first) {
                filteredScores.add(score);
            }
        }

        // base case
        if (filteredScores.size() == 0) return (int)percentage;
        // Only the first remaining entry is examined, so scores must be in ascending id order.
        // Recursion depth grows with the number of entries.
        if (percentage < filteredScores.get(0).first) return (int)percentage;
        if (percentage > filteredScores.get(0).first &&
                percentage < filteredScores.get(0).first + filteredScores.get(0).second) {
            return filteredScores.get(0).first;
        }

        return pickWeighted(filteredScores.get(0).first + 1,
                percentage - filteredScores.get(0).second + 1, scores);
    }

    /**
     * Finds a word in the first three catalogs of the engine.
     *
     * @param word the word to look for
     * @return the engine index of the word, or -1 if it is not found
     */
    public int findWordIndex(String word) {
        // get the index of word
        int result = -1;
        // the word is searched in three catalogs
        for (int c = 0; c < 3; ++c) {
            // Returns to the root first, because enterCatalog descends from the current catalog.
            engine.enterCatalog(-1);
            engine.enterCatalog(c);
            // run through the catalog looking for the word
            for (int i=0; i<engine.getWordCount(); i++) {
                boolean haveSeenThisWord = false;
                // German uses a different comparison
                if (dictionaryName.equals(Language.German.isoCode)) {
                    haveSeenThisWord = engine.compareExact(engine.getWord(i,0), word) == 0;
                } else {
                    haveSeenThisWord = engine.compare(engine.getWord(i,0), word) == 0;
                }
                // remember the index of the match
                if (haveSeenThisWord) {
                    // Returns the engine's current index after getWord, not the position i in the
                    // catalog.
                    result = engine.getCurrentIndex();
                    break;
                }
            }

            if (result != -1) return result;
        }
        return -1;
    }

    /**
     * Return a list of words with their indexes for a game.
     *
     * @param context  to load the dictionary and the game data from
     * @param split  number of words to pick from each list
     * @param strict if true, words are picked from the stored game statistics
     *               (only the first count of split is used); otherwise they are
     *               sampled from each list with weights
     * @return pairs of word and index
     */
    public ArrayList<Pair<String, Integer>>pickWords(Context context, ArrayList<Integer> split, boolean strict) {
        ArrayList<Pair<String, Integer>> allWords = new ArrayList<>();

        // Picks until split.get(0) distinct words are found or each listed word was tried once:
        // words the base lacks are left out.
        if (strict) {
            final GameDatabase related = new GameDatabase(context).open();
            ArrayList<WordStat> trimmed = new ArrayList<>();
            trimmed = related.queryStats(dictionaryName, strict);
            while (allWords.size() < split.get(0) && !trimmed.isEmpty()) {
                // choose a word which does not yet exist
                int index = (int) (Math.random() * trimmed.size());
                final String word = trimmed.remove(index).word;
                // Chinese words skip the lookup and are accepted with index -1.
                final int dictionaryIndex = dictionaryName.equals(Language.Chinese.isoCode) ?
                        -1 : findWordIndex(word.toLowerCase());
                final boolean haveSeenThisWord = dictionaryIndex != -1 ||
                        dictionaryName.equals(Language.Chinese.isoCode);
                if (haveSeenThisWord && !allWords.contains(new Pair<>(word, dictionaryIndex))) {
                    allWords.add(new Pair<>(word, dictionaryIndex));
                }
            }
            related.close();
        } else {
            // summed over the weights of the current list
            float max = 0.0f;
            // for each list
            for (int i = 0; i < split.size(); ++i) {
                // Catalogs are entered only when there are several lists. A single list uses the
                // engine's current list.
                if (split.size() > 1) engine.enterCatalog(i);
                final ArrayList<Pair<String, Integer>> sublist = new ArrayList<>();
                // randomly sample from each list, weighting words by their game statistics
                ArrayList<Pair<Integer, Float>> scores = new ArrayList<>();
                int dictionarySize = Language.fromCode(dictionaryName) == Language.Chinese ?
                        AppUtils.getDictionaryForLanguage(dictionaryName).getWordCount() :
                        engine.getWordCount();
                float base = dictionarySize;
                final GameDatabase related = new GameDatabase(context).open();
                final FavouritesManager favourites = new FavouritesManager(context.getApplicationContext());
                favourites.load();
                final HistoryManager blocked = new HistoryManager(context.getApplicationContext());
                blocked.load();
                // Selects catalog i and reads its first word, so the current global index marks
                // the start of the catalog.
                engine.nativeEngine.setCatalog(engine.getHandle(), i);
                engine.getWord(0, 0);
                int start = engine.nativeEngine.getCurrentGlobalIndex(engine.getHandle());
                // end is inclusive. With 100 words starting at 400, the range is 400 to 499.
                int end = engine.getWordCount() + start - 1;
                // Call the DB for relative weights
                try {
                    related.scanWords(new HitScoreCollector(this, favourites, blocked, scores), start, end);
                } finally {
                    related.close();
                    favourites.close();
                    blocked.close();
                }

                max = 0.0f;
                for (Pair<Integer, Float> item : scores) {
                    max += item.second;
                }

                // Scored words count through their weight, so they are removed from the count of
                // unit-width indices.
                base -= scores.size();

                while (sublist.size() < split.get(i)) {
                    // choose an index
                    int ordinal = pickWeighted(start, (float) (start + Math.random() * (base + max)), scores) - start;
                    // find the word
                    String word;
                    int id;
                    if (Language.fromCode(dictionaryName) == Language.Chinese) {
                        // fetch the word, convert to string
                        final Dictionary dictionary = AppUtils.getDictionaryForLanguage(dictionaryName);
                        final WordItem item = dictionary.getWordItem(null, ordinal, false, true);
                        if (item != null) {
                            word = item.getWord();
                            id = item.getIndex();
                        } else {
                            word = null;
                            id = -1;
                        }
                    } else {
                        word = engine.getWord(ordinal, 0);
                        id = engine.getCurrentIndex();
                        if (! LaunchApplication.isDemo()) {
                            final Dictionary dictionary = AppUtils.getDictionaryForLanguage(dictionaryName);
                            // Uses the dictionary's item, when there is one, for the favourite
                            // flag and the display text.
                            final WordItem underlying = dictionary.getWordItem(word, -1, false, true);

                            if (underlying != null) {
                                underlying.getSettings().inFavorites = AppUtils.isWordFavouriteMatch(underlying, dictionary);
                                word = underlying.getWord();
                            }
                        }
                    }
                    if (word != null) {
                        // Strips the same separators as stripBullets.
                        word = word.replaceAll("•", "");
                        word = word.replaceAll("·", "");
                        // Words without an id are dropped, and a duplicate is not added again. The
                        // loop only ends when split.get(i) distinct pairs are collected.
                        if (id != -1) {
                            if (! sublist.contains(new Pair<>(word, id))) {
                                sublist.add(new Pair<>(word, id));
                            }
                        }
                    }
                }
                // Returns to the root so the next list's enterCatalog starts from the top.
                engine.enterCatalog(-1);
                allWords.addAll(sublist);
            }
        }
        return allWords;
    }

    /**
     * Only an engine this picker opened itself is closed.
     */
    public void release() {
        if (engine != null && ! shared) {
            engine.close();
        }
    }
}

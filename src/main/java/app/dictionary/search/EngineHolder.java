/*
 * Holds one JNIEngine and the number of fields each entry has. openForLanguages must run first: it
 * picks the asset whose header language ids match, selects list 0 and sets wordCount.
 * readEntryFields then splits an entry's fields into its text fields and a locked flag.
 * loadResults turns every entry of a catalog into a GameItem or DetailedSearchResult.
 */
package app.dictionary.search;

import android.util.Pair;

import app.catalog.AppUtils;
import app.common.util.AssetFiles;
import app.common.util.DictionaryUtils;
import app.dictionary.Language;
import app.shared.dictionary.TextDecoder;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.List;

public abstract class EngineHolder {
    /**
     * Reads wordCount fields, turns null fields into "" and drops trailing empty ones. The last
     * remaining field is removed and becomes the flag: ["noun","cat","dog","locked","",""] gives
     * ["noun","cat","dog"] and true. If every field is empty, the result is an empty list and
     * false.
     */
    public final Pair<List<String>, Boolean> readEntryFields(int index) {
        final List<String> list = new ArrayList<String>(wordCount);
        boolean isOracle = false;

        for (int i = 0; i < wordCount; ++i) {
            String field = engine.nativeEngine.getWordByIndex(engine.getHandle(), index, i);
            if (field == null) {
                field = "";
            }
            list.add(field);
        }

        // drop the trailing empty fields
        while (!list.isEmpty() && list.get(list.size() - 1).length() == 0) {
            list.remove(list.size() - 1);
        }
        // the last remaining field tells whether the entry is locked
        if (list.size() > 0) {
            final String field = list.get(list.size() - 1);
            list.remove(list.size() - 1);
            isOracle = field.equalsIgnoreCase("locked");
        }
        return new Pair<>(list, isOracle);
    }

    public List<GameItem> loadResults(List<Integer> locations) {
        if (engine == null) return null;
        // Descends from enterCatalog(-1) through each location in order. A negative location or a
        // nonzero return aborts with null, and an empty list leaves the loop at that starting
        // catalog.
        engine.enterCatalog(-1);
        for (final int location : locations) {
            if (location >= 0 && engine.enterCatalog(location) == 0) continue;
            return null;
        }

        final int count = engine.getWordCount();
        final List<GameItem> items = new ArrayList<GameItem>(count);

        for (int i = 0; i < count; ++i) {
            final GameItem item;

            if (engine.nativeEngine.hasHierarchy(engine.getHandle(), i)) {
                final Pair<List<String>, Boolean> cache = readEntryFields(i);
                // Hierarchy entries use only their first field, or "" when there is none, plus the
                // locked flag from readEntryFields.
                final String filler = (cache.first.size() > 0) ? cache.first.get(0) : "";
                final Boolean unlocked = cache.second;
                final int locationInEngine = engine.nativeEngine.localIndex2GlobalIndex(engine.getHandle(), i);
                String checked = TextDecoder.decode(engine.getWordBytes(engine.nativeEngine.localIndex2GlobalIndex(engine.getHandle(), i)));
                String display = AppUtils.toDisplayString(engine.getWordData(engine.nativeEngine.localIndex2GlobalIndex(engine.getHandle(), i)));
                item = new GameItem(filler, unlocked, locationInEngine, checked, display);
            } else {
                final Pair<List<String>, Boolean> entry = readEntryFields(i);
                // Takes part of speech, correct and wrong1 off the front, "" for any that is
                // missing, and keeps the rest as meanings: ["noun","cat","dog","mouse"] leaves
                // meanings ["mouse"].
                String partOfSpeech = (entry.first.size() > 0) ? entry.first.get(0) : "";
                if (entry.first.size() > 0) entry.first.remove(0);
                String correct = (entry.first.size() > 0) ? entry.first.get(0) : "";
                if (entry.first.size() > 0) entry.first.remove(0);
                String wrong1 = (entry.first.size() > 0) ? entry.first.get(0) : "";
                if (entry.first.size() > 0) entry.first.remove(0);
                final boolean oracle = entry.second.booleanValue();
                final List<String> meanings = entry.first;
                final int locationInEngine = engine.nativeEngine.localIndex2GlobalIndex(engine.getHandle(), i);
                byte[] spelling = engine.getWordBytes(engine.nativeEngine.localIndex2GlobalIndex(engine.getHandle(), i));
                String checked = TextDecoder.decode(spelling);
                String display = AppUtils.toDisplayString(engine.getWordData(engine.nativeEngine.localIndex2GlobalIndex(engine.getHandle(), i)));
                item = new DetailedSearchResult(partOfSpeech, oracle, meanings, correct, wrong1, locationInEngine, checked, display);
            }

            items.add(item);
        }

        return items;
    }

    public JNIEngine engine = null;
    public int wordCount;

    public void close() {
        if (engine != null) {
            engine.close();
            // Nulling the field makes a second close a no-op and lets openForLanguages open again.
            engine = null;
        }
    }

    public boolean openForLanguages(Language source, Language dest) {
        // open the game engine for the given language pair
        if (engine != null) return true;
        // The scan stores names through DictionaryLoader fields, so only that subclass can call
        // this without a ClassCastException.
        DictionaryLoader thus = (DictionaryLoader) this;
        final LaunchApplication application = LaunchApplication.instance;
        JNIEngine jniEngine = null;
        // this is caching logic
        {
            final DictionaryLoader.CacheKey first = new DictionaryLoader.CacheKey("games", source, dest);
            if (!DictionaryLoader.pathCache.containsKey(first)) {
                final String[] assets = AssetFiles.listAssets(application, "games");
                final int count = assets.length;
                // A scan resumes after the last asset checked by an earlier call rather than
                // starting at 0.
                int start = DictionaryLoader.nextIndexByName.containsKey("games") ? DictionaryLoader.nextIndexByName.get("games") : 0;
                int i = start;
                for (; i < count; ++i) {
                    thus.currentName = assets[i];
                    jniEngine = thus.openEngine(application, thus.currentName);
                    if (jniEngine != null) {
                        // Header ints 10 and 11 of list 0 hold the asset's source and target ids
                        // after reverseBytes.
                        final int first_pair = DictionaryUtils.reverseBytes(JNIEngine.getNativeEngine(jniEngine).getListHeaderInt(jniEngine.getHandle(), 0, 10));
                        final int second_pair = DictionaryUtils.reverseBytes(JNIEngine.getNativeEngine(jniEngine).getListHeaderInt(jniEngine.getHandle(), 0, 11));
                        if (first_pair != source.languageId || second_pair != dest.languageId) {
                            jniEngine.close();
                            jniEngine = null;
                        }
                        // The asset is cached under the pair it actually holds, even on a
                        // mismatch, so a later request for that pair hits the cache.
                        DictionaryLoader.pathCache.put(new DictionaryLoader.CacheKey("games", Language.fromId(first_pair), Language.fromId(second_pair)), thus.currentName);
                    }

                    if (jniEngine != null) break;
                }

                // Saves the next position: a match at i=2 of 5 assets stores 3, and a scan that
                // finds nothing stores 5, so later misses check no assets.
                DictionaryLoader.nextIndexByName.put("games", (i + 1 >= count) ? count : i + 1);
            } else {
                thus.currentName = DictionaryLoader.pathCache.get(first);
                jniEngine = thus.openEngine(application, thus.currentName);
            }
        }
        engine = jniEngine;

        if (engine != null) {
            engine.selectList(0);
            // This becomes the field count readEntryFields reads for every entry.
            wordCount = engine.nativeEngine.getRealNumberOfVariants(engine.getHandle());
            return true;
        }

        return false;
    }
}

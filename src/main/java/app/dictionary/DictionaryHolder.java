package app.dictionary;

import android.content.Context;

import com.evrivo.core.Dictionary;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The opened bases of the current product: five engines on the same base, so that the word list,
 * the articles, searches, popups and exports each keep their own selected list and position, and
 * the lookup's morphology engines.
 */
public class DictionaryHolder {

	public final Context context;
	/** the engine of the word list */
	public final JNIEngine engine;
	public final JNIEngine articleEngine;
	public final JNIEngine searchEngine;
	public final JNIEngine popupEngine;
	public final JNIEngine exportEngine;
	public final DictionaryLookup lookup;
	/** the word list's dictionary */
	public final Dictionary dictionary;
	/** the dictionary articles are read from */
	public final Dictionary articles;
	/** the lists of the base by type */
	public final Map<JNIEngine.eWordListType, List<Integer>> listsByType =
			new EnumMap<>(JNIEngine.eWordListType.class);

	public DictionaryHolder(Context context, JNIEngine engine, JNIEngine articleEngine, JNIEngine searchEngine,
			JNIEngine popupEngine, JNIEngine exportEngine, DictionaryLookup lookup) {
		this.context = context;
		this.engine = engine;
		this.articleEngine = articleEngine;
		this.searchEngine = searchEngine;
		this.popupEngine = popupEngine;
		this.exportEngine = exportEngine;
		this.lookup = lookup;
		final Object root = lookup == null ? null : lookup.root;
		this.dictionary = new Dictionary(context, engine, root, this, "main");
		this.articles = new Dictionary(context, articleEngine, root, this, "articles");
		for (JNIEngine.eWordListType type : JNIEngine.eWordListType.values()) {
			listsByType.put(type, new ArrayList<Integer>());
		}
		for (int i = 0; i < engine.getListCount(); i++) {
			listsByType.get(engine.getListInfo(i).getListType()).add(i);
		}
	}

	/** the keys of the dictionaries (DICTIONARY lists), one per direction */
	public List<Integer> getDictionaryIds() {
		return listsByType.get(JNIEngine.eWordListType.DICTIONARY);
	}

	/** the keys of the lists of additional information */
	public List<Integer> getAdditionalListIds() {
		return listsByType.get(JNIEngine.eWordListType.ADDITIONAL_INFO);
	}

	/** lists pinned to the top of lookups across directions: none in the bases here */
	public List<Integer> getPinnedIds() {
		return Collections.emptyList();
	}

	/** the key of the dictionary opened first */
	public int getDefaultDictionary() {
		return getDictionaryIds().isEmpty() ? 0 : getDictionaryIds().get(0);
	}

	/** the dictionaries (DICTIONARY lists) from the language, an id as the engine reports it */
	public List<Integer> getIndexes(int languageId) {
		final List<Integer> lists = new ArrayList<>();
		for (int list : getDictionaryIds()) {
			if (dictionary.getTranslationPair(list).getSourceLanguage() == languageId) {
				lists.add(list);
			}
		}
		return lists;
	}

	/** the directions of the dictionaries */
	public List<Direction> getDirections() {
		final List<Direction> directions = new ArrayList<>();
		for (int list : getDictionaryIds()) {
			directions.add(new Direction(dictionary.getTranslationPair(list).getSource(),
					dictionary.getTranslationPair(list).getTarget()));
		}
		return directions;
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

	/**
	 * The word list's dictionary with the list of the key selected: a list index, or the base's id,
	 * which keeps the selected list.
	 */
	public Dictionary getDictionary(int key) {
		if (key != dictionary.getId() && key >= 0 && key < dictionary.getWordListCount()) {
			dictionary.selectWordList(key);
		}
		return dictionary;
	}

	public Dictionary getArticleData() {
		return articles;
	}

	/** the DICTIONARY list of the direction, or null */
	public Integer findIndex(Direction direction) {
		for (int list : getDictionaryIds()) {
			if (direction != null && direction.source == dictionary.getTranslationPair(list).getSource()
					&& direction.target == dictionary.getTranslationPair(list).getTarget()) {
				return list;
			}
		}
		return null;
	}

	/** lists kept out of lookups across directions: none in the bases here */
	public Set<Integer> getExcludedIds() {
		return Collections.emptySet();
	}

	/** The holder keeps no rendered articles, so a new font size applies from the next article on. */
	public void onFontSizeChanged() {
	}

	public void release() {
		for (JNIEngine each : new JNIEngine[]{engine, articleEngine, searchEngine, popupEngine, exportEngine}) {
			each.close();
		}
		if (lookup != null) {
			lookup.closeEngines();
		}
		for (app.dictionary.search.WordPicker picker : pickers) {
			picker.release();
		}
	}

	/**
	 * The spelling game's word pickers opened for the languages of this dictionary that have a
	 * spelling list (SpellingLanguages.languages); the article menu and the spelling list look words up in
	 * them.
	 */
	public final List<app.dictionary.search.WordPicker> pickers = new ArrayList<>();

	/** the dictionary over the export engine, made on first use: background work (the flashcards' pages) reads the base through it, apart from the screens' engines */
	public Dictionary exportData;

	public Dictionary getExportData() {
		if (exportData == null) {
			exportData = new Dictionary(context, exportEngine, lookup == null ? null : lookup.root, this, dictionary.name);
		}
		return exportData;
	}
}

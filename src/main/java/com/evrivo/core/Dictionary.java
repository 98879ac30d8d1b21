package com.evrivo.core;

import android.content.Context;
import android.util.Pair;

import app.dictionary.Direction;
import app.dictionary.Language;
import app.translation.TranslationPair;

import com.evrivo.morphology.MorphoForm;
import com.evrivo.morphology.jni.Native;
import com.evrivo.wrappers.engine.JNIEngine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The application's view of one opened base: its word lists (one DICTIONARY list per translation
 * direction, and the lists searches make), the words of the selected list as WordItems, searches,
 * the path in the list's hierarchy, and articles, which the engine sends as blocks to its callbacks.
 */
public class Dictionary {

	/** Told when the dictionary's selected list changes. */
	public interface Listener {
		default void onListChanged(Dictionary dictionary) {
		}
	}

	/** A pronunciation of an entry. */
	public static class Sound implements java.io.Serializable {
		public static final long serialVersionUID = 1L;
		public final int index;
		public final Language language;

		public Sound(int index, Language language) {
			this.index = index;
			this.language = language;
		}
	}

	/** Which lists the dictionary's search modes and full-text search use. */
	public class Config {
		/** the DICTIONARY lists, one per direction */
		public List<Integer> getModeIds() {
			final List<Integer> ids = new ArrayList<>();
			for (int i = 0; i < engine.getListCount(); i++) {
				if (engine.getListInfo(i).getListType() == JNIEngine.eWordListType.DICTIONARY) {
					ids.add(i);
				}
			}
			return ids;
		}

		/** the dictionaries (word lists) whose articles full-text search reads: those of the directions */
		public List<Integer> getFulltextIds() {
			return getModeIds();
		}
	}

	/** The ways to find a word in the selected list. */
	public class SearchIndex {
		public int findWord(String text, boolean exact) {
			return Dictionary.this.findWord(text, exact);
		}

		/** a word whose translation is text, when no headword is */
		public int findAlternative(String text) {
			return engine.findWordByVariants(new int[]{JNIEngine.VARIANT_TRANSLATION}, new String[]{text}, true);
		}

		public int findInList(int listIndex, String text) {
			final int saved = engine.getCurrentList();
			engine.selectList(listIndex);
			final int index = engine.findWord(text);
			engine.selectList(saved);
			return index;
		}
	}

	/** styles of the bases: headword, transcription, label, sense number, translation, examples, reference */
	public static final int STYLE_HEADWORD = 0;
	public static final int STYLE_TRANSLATION = 4;

	public final Context context;
	public final JNIEngine engine;
	public final String name;
	/** the lookup's morphology engines (DictionaryLookup.EngineNode), or null */
	public final Object lookupRoot;
	/** the DictionaryHolder the dictionary belongs to, or null for one opened on its own */
	public final Object holder;
	public final Config config = new Config();
	public final SearchIndex searchIndex = new SearchIndex();

	final List<Listener> listeners = new ArrayList<>();
	Native morphology;

	public Dictionary(Context context, JNIEngine engine, Object lookupRoot, Object holder, String name) {
		this.context = context;
		this.engine = engine;
		this.lookupRoot = lookupRoot;
		this.holder = holder;
		this.name = name;
	}

	public JNIEngine getEngine() {
		return engine;
	}

	public int getHandle() {
		return engine.getHandle();
	}

	public boolean isOpen() {
		return engine.isOpen();
	}

	public void close() {
		if (morphology != null) {
			morphology.close();
			morphology = null;
		}
		engine.close();
	}

	/** the id of the dictionary (the word list) selected, by which the holder hands it out */
	public int getId() {
		return engine.getCurrentList();
	}

	/** the base's name */
	public String getTitle() {
		return engine.getDictionaryName();
	}

	public Object getHolder() {
		return holder;
	}

	public Config getConfig() {
		return config;
	}

	public SearchIndex getSearchIndex() {
		return searchIndex;
	}

	/** the base's text styles, as com.evrivo.translation.SldStyleInfo */
	@SuppressWarnings("rawtypes")
	public List getStyles() {
		return engine.getStyles();
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	// ---- lists ----

	public int getWordListCount() {
		return engine.getListCount();
	}

	public TranslationPair getTranslationPair(int listIndex) {
		return engine.getListInfo(listIndex);
	}

	/** the selected list's info */
	public TranslationPair getTranslationPair() {
		return engine.getListInfo(engine.getCurrentList());
	}

	public int getCurrentListIndex() {
		return engine.getCurrentList();
	}

	/** Selects a list and goes to its root; a negative index keeps the selected list. */
	public Dictionary selectWordList(int listIndex) {
		if (listIndex >= 0 && listIndex != engine.getCurrentList()) {
			engine.selectList(listIndex);
			for (Listener listener : new ArrayList<>(listeners)) {
				listener.onListChanged(this);
			}
		}
		return this;
	}

	/** the first list of the type (JNIEngine.eWordListType value), or -1 */
	public int findList(int listType) {
		return engine.findList(JNIEngine.eWordListType.fromValue(listType));
	}

	/** The lists here are sorted and searched by their own index. */
	public boolean isIndexedList(int listIndex) {
		return listIndex >= 0 && listIndex < engine.getListCount();
	}

	public JNIEngine.AlphabetType getAlphabet(int listIndex) {
		return engine.getAlphabet(listIndex);
	}

	public JNIEngine.AlphabetType detectAlphabet(String text) {
		return engine.detectAlphabet(text);
	}

	// ---- directions: the DICTIONARY lists ----

	List<Integer> directionLists() {
		return config.getModeIds();
	}

	public int getDirectionCount() {
		return directionLists().size();
	}

	public boolean isDirectionEnabled(int direction) {
		return direction >= 0 && direction < getDirectionCount();
	}

	/** the selected list's direction */
	public Direction getDirection() {
		final TranslationPair pair = getTranslationPair();
		return new Direction(pair.getSource(), pair.getTarget());
	}

	/** Applies the options the app's settings give (AppUtils.getOptions): the direction. */
	public void setOptions(int direction) {
		setDirection(direction);
	}

	/** Selects the DICTIONARY list of the direction (0 the first). */
	public Dictionary setDirection(int direction) {
		final List<Integer> lists = directionLists();
		if (direction >= 0 && direction < lists.size()) {
			selectWordList(lists.get(direction));
		}
		return this;
	}

	/** the direction of the selected list (for search results, of the list searched), or -1 */
	public int getDirectionIndex() {
		return directionLists().indexOf(engine.getSourceList());
	}

	/** Selects the next direction. */
	public void switchDirection() {
		final int count = getDirectionCount();
		if (count > 0) {
			setDirection((getDirectionIndex() + 1) % count);
		}
	}

	/**
	 * Selects the direction whose headwords text belongs to: when the selected list has no headword
	 * that text starts or ends, and another direction has one, that one is selected. True if the
	 * direction changed.
	 */
	public boolean selectDirection(String text) {
		if (text == null || text.trim().isEmpty() || matchesHeadword(engine.getCurrentList(), text)) {
			return false;
		}
		for (int list : directionLists()) {
			if (list != engine.getCurrentList() && matchesHeadword(list, text)) {
				selectWordList(list);
				return true;
			}
		}
		return false;
	}

	boolean matchesHeadword(int listIndex, String text) {
		if (listIndex < 0) {
			return false;
		}
		final int saved = engine.getCurrentList();
		engine.selectList(listIndex);
		final int index = engine.findWord(text);
		final String word = index < 0 ? null : engine.getWord(index, 0);
		final boolean matches = word != null && (startsWithWord(word, text) || startsWithWord(text, word));
		engine.selectList(saved);
		return matches;
	}

	public Language getSourceLanguage() {
		return getDirection().source;
	}

	public Language getTargetLanguage() {
		return getDirection().target;
	}

	public String getLanguageName(Language language) {
		return language.getName();
	}

	/** The bases here carry their texts in one interface language, English. */
	public int getInterfaceLanguageCount() {
		return 1;
	}

	/** the interface language's id, as the engine reports it */
	public int getInterfaceLanguageCode(int index) {
		return Integer.reverseBytes(Language.English.languageId);
	}

	/** There is no other interface language to switch to. */
	public void setInterfaceLanguage(int index) {
	}

	// ---- words of the selected list ----

	public int getWordCount() {
		return engine.getWordCount();
	}

	/** the headword at index of the selected list */
	public String getWord(int index) {
		return engine.getWord(index, 0);
	}

	/** the transcription of the headword equal to word, or null */
	public String getTranscription(String word) {
		final int index = engine.findExact(word);
		return index < 0 ? null : emptyToNull(engine.getWord(index, engine.getVariantIndex(JNIEngine.VARIANT_TRANSCRIPTION)));
	}

	public int getCurrentIndex() {
		return engine.getCurrentIndex();
	}

	public Dictionary setCurrentIndex(int index) {
		engine.setCurrentWordIndex(index);
		return this;
	}

	/**
	 * The item of the selected list at index; with index -1, the item of word (its nearest
	 * headword, or its equal when exact). Null when there is none. withSubwords asks for the entry's
	 * subwords, which the bases here don't have.
	 */
	public WordItem getWordItem(String word, int index, boolean exact, boolean withSubwords) {
		if (index < 0 && word != null) {
			index = findWord(word, exact);
		}
		return itemAt(engine.getCurrentList(), index);
	}

	/** the item at index of the selected list, or null */
	public WordItem getWordItem(int index) {
		return itemAt(engine.getCurrentList(), index);
	}

	/** An item for a text the dictionary may not hold, standing at index (-1 for none). */
	public WordItem createWordItem(String text, int index, boolean exact) {
		final WordItem item = index >= 0 ? getWordItem(index) : null;
		return item != null ? item : new WordItem().setWord(text).setIndex(index).setListIndex(engine.getCurrentList());
	}

	/** the item a search result or a folder stands for: the entry found, or the item itself */
	public WordItem resolveItem(WordItem item) {
		if (item.getListType() != JNIEngine.eWordListType.REGULAR_SEARCH) {
			return item;
		}
		final WordItem target = getWordItem(item.getSourceListIndex(), item.getTargetIndex());
		return target != null ? target : item;
	}

	/** the index in its own list of the entry at index of the selected list (a search result) */
	public int resolveIndex(int index) {
		return getArticleIndex(index, engine.getCurrentList());
	}

	/** The item at index of a list, leaving the selected list as it is. */
	public WordItem getWordItem(int listIndex, int index) {
		final int saved = engine.getCurrentList();
		engine.selectList(listIndex);
		final WordItem item = itemAt(listIndex, index);
		engine.selectList(saved);
		return item;
	}

	/** The item at index under path in a list; the lists here have no hierarchy, so path is the root. */
	public WordItem getWordItem(int listIndex, List<Integer> path, int index) {
		return path.isEmpty() ? getWordItem(listIndex, index) : null;
	}

	WordItem itemAt(int listIndex, int index) {
		if (listIndex < 0 || index < 0 || index >= engine.getWordCount()) {
			return null;
		}
		final String[] fields = new String[JNIEngine.COLUMN_TYPES.length];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = engine.getWord(index, JNIEngine.COLUMN_TYPES[i]);
		}
		final TranslationPair pair = engine.getListInfo(listIndex);
		final WordItem item = new WordItem()
				.setWord(fields[0])
				.setFields(fields)
				.setIndex(index)
				.setListIndex(listIndex)
				.setListType(pair.getListType())
				.setDirection(new Direction(pair.getSource(), pair.getTarget()))
				.setTranscription(emptyToNull(engine.getWord(index, engine.getVariantIndex(JNIEngine.VARIANT_TRANSCRIPTION))))
				.setSecondaryText(emptyToNull(engine.getWord(index, engine.getVariantIndex(JNIEngine.VARIANT_TRANSLATION))))
				.setDictionaryId(listIndex)
				.setArticleIndex(index);
		final JNIEngine.WordLocation real = engine.getRealLocation(listIndex, index);
		item.setSourceListIndex(real.listIndex);
		item.setTargetIndex(real.wordIndex);
		item.languageId = pair.getSource().languageId;
		item.globalIndex = engine.nativeEngine.localIndex2GlobalIndex(engine.getHandle(), index);
		item.setPartOfSpeech(articleMark(index, "pos"));
		item.setNote(articleMark(index, "note"));
		final String picture = articleMark(index, "pic");
		item.pictureId = picture == null ? -1 : Integer.parseInt(picture);
		// the sound the product's sound base has of the word, and whether the morphology knows it
		final JNIEngine sounds = findSoundSource(pair.getSource());
		item.soundIndex = sounds == null ? -1 : sounds.nativeEngine.getSoundIndexByText(sounds.getHandle(), fields[0]);
		item.sounds = item.soundIndex < 0 ? null : java.util.Collections.singletonList(new Sound(item.soundIndex, pair.getSource()));
		item.hasMorphology = getBaseForms(fields[0], true, false).length > 0;
		return item;
	}

	/** the value of the first mark of the key in the article at index, or null */
	String articleMark(int index, String key) {
		final String article = getArticleSource(index);
		final int at = article == null ? -1 : article.indexOf("{" + key + ":");
		return at < 0 ? null : article.substring(at + key.length() + 2, article.indexOf('}', at));
	}

	/** the items before and after item in its list (null at the ends) */
	public Pair<WordItem, WordItem> getNeighbours(WordItem item) {
		return new Pair<>(getWordItem(item.getListIndex(), item.getIndex() - 1),
				getWordItem(item.getListIndex(), item.getIndex() + 1));
	}

	/** the bases here have no subwords, sounds or notes */
	public boolean hasSubwords() {
		return false;
	}

	public int getSubIndex(int index) {
		return -1;
	}

	/** the picture of the base by its number, or null */
	public byte[] getImageData(int imageId, int size) {
		return engine.nativeEngine.getWordPicture(engine.getHandle(), imageId, size);
	}

	public android.graphics.Bitmap getPictureBitmap(WordItem item) {
		final byte[] data = getImageData(item.getPictureId(), -1);
		return data == null ? null : android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** Renders a vector picture; the bases here have none, so there is nothing to render. */
	public static byte[] renderPicture(byte[] data, int width, int height) {
		return null;
	}

	public byte[] getNoteBlob(int globalIndex) {
		return null;
	}

	public String getSpeakerId(int languageId) {
		return null;
	}

	/** the dictionary the articles of this one link to: none in the bases here */
	public Dictionary getLinkedDictionary() {
		return null;
	}

	/** the dictionary offers no actions beyond its articles */
	public boolean hasExtraActions() {
		return false;
	}

	// ---- comparing ----

	public int compare(String a, String b) {
		return engine.compare(a, b);
	}

	public int compareExact(String a, String b) {
		return engine.compareExact(a, b);
	}

	public int compareWords(String a, String b) {
		return engine.compareWords(a, b);
	}

	public Comparator<String> getComparator() {
		return this::compare;
	}

	public boolean isDelimiter(char c) {
		return !Character.isLetterOrDigit(c) && c != '\'' && c != '-';
	}

	/** text starts with word, ignoring case */
	public boolean startsWithWord(String text, String word) {
		return getPrefixLength(text, word) == word.length() && !word.isEmpty();
	}

	/** how many characters at the start of text equal those of word, ignoring case */
	public int getPrefixLength(String text, String word) {
		int length = 0;
		while (length < text.length() && length < word.length()
				&& compare(text.substring(length, length + 1), word.substring(length, length + 1)) == 0) {
			length++;
		}
		return length;
	}

	/** item's headword goes on beyond prefix */
	public boolean hasContinuation(WordItem item, String prefix) {
		return item != null && item.getWord() != null && item.getWord().length() > prefix.length()
				&& startsWithWord(item.getWord(), prefix);
	}

	// ---- searching ----

	/**
	 * The index of the nearest headword not before text, or -1. Headwords are searched in the
	 * direction's list: a selected list of search results is left for the list it came from.
	 */
	public int findWord(String text) {
		leaveSearch();
		return engine.findWord(text);
	}

	/** the index of the headword equal to text ignoring case when exact, otherwise the nearest */
	public int findWord(String text, boolean exact) {
		leaveSearch();
		return exact ? engine.findExact(text) : engine.findWord(text);
	}

	/** the headword equal to text whose part of speech contains partOfSpeech, or -1 */
	public int findWord(String text, String partOfSpeech, boolean ignoreCase) {
		for (int index = engine.findWord(text); index >= 0 && index < getWordCount(); index++) {
			final String word = getWord(index);
			if (ignoreCase ? compare(word, text) != 0 : !word.equals(text)) {
				break;
			}
			final String pos = articleMark(index, "pos");
			if (pos != null && pos.toLowerCase(Locale.ROOT).contains(partOfSpeech.toLowerCase(Locale.ROOT))) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * The item of the first entry whose field of the variant type equals text (the headword for -1
	 * and 0): the nearest headword unless exact. Null if none.
	 */
	public WordItem findWord(String text, int variantType, boolean exact, boolean withSubwords) {
		final int index;
		if (variantType <= 0) {
			index = findWord(text, exact);
		} else {
			index = engine.findWordByVariants(new int[]{variantType}, new String[]{text}, true);
		}
		return getWordItem(null, index, exact, withSubwords);
	}

	/** the first entry whose fields of the variant types equal values */
	public int findWordByFields(int[] variantTypes, String[] values, boolean ignoreCase) {
		return engine.findWordByVariants(variantTypes, values, ignoreCase);
	}

	/** the headword equal to text when one of its listed forms is form, or -1 */
	public int findWordForm(String text, String form, boolean ignoreCase) {
		final int index = findWord(text, true);
		final String note = index < 0 ? null : articleMark(index, "note");
		if (note != null) {
			for (String listed : note.replaceFirst("^pl\\.\\s*", "").split(",\\s*")) {
				if (ignoreCase ? compare(listed.trim(), form) == 0 : listed.trim().equals(form)) {
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * Searches the list the selected one comes from (its direction's DICTIONARY list) and selects
	 * the list of what was found. Returns the number found, at most maxResults.
	 */
	int search(JNIEngine.SearchType type, String text, int maxResults) {
		return engine.search(leaveSearch(), type, text, maxResults);
	}

	/** Entries whose headword, translation or article have words starting with those of text. */
	public int fullTextSearch(String text, int maxResults) {
		return search(JNIEngine.SearchType.FULL_TEXT, text, maxResults);
	}

	/** Headwords matching text, where "*" stands for any characters and "?" for one. */
	public int wildcardSearch(String text, int maxResults) {
		return search(JNIEngine.SearchType.WILDCARD, text, maxResults);
	}

	/** Headwords of the letters of text. */
	public int anagramSearch(String text, int maxResults) {
		return search(JNIEngine.SearchType.ANAGRAM, text, maxResults);
	}

	/** Headwords spelt like text, the closest first. */
	public int similarSearch(String text, int maxResults) {
		return search(JNIEngine.SearchType.SIMILAR, text, maxResults);
	}

	/** Selects the list the selected list of search results was made from; returns the list selected. */
	int leaveSearch() {
		final int source = engine.getSourceList();
		if (source != engine.getCurrentList()) {
			selectWordList(source);
		}
		return source;
	}

	/** the indexes of the words of a phrase, or null when text is a single word */
	public int[] splitPhrase(String text) {
		final List<String> words = new ArrayList<>();
		for (String word : text.trim().split("[\\s\\-]+")) {
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
		if (words.size() < 2) {
			return null;
		}
		final int[] indexes = new int[words.size()];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = findWord(words.get(i), true);
		}
		return indexes;
	}

	/**
	 * The base forms of a word form, from the morphology of the dictionary's base: pairs of (base
	 * form, description of the form), or an empty array. withForms gives instead the forms of the
	 * word's base forms other than the word itself: pairs of (form, description).
	 */
	public String[] getBaseForms(String wordForm, boolean exactOnly, boolean withForms) {
		if (morphology == null) {
			morphology = new Native();
			if (morphology.open(engine.getPath(), engine.getOffset(), engine.getLength()) != 0) {
				morphology = null;
				return new String[0];
			}
		}
		if (withForms) {
			final List<String> forms = new ArrayList<>();
			for (MorphoForm base : morphology.morphoformsGetInfo(wordForm, null, MorphoForm.class, MorphoForm.MorphoFormItem.class)) {
				for (MorphoForm.MorphoFormItem form : base.items) {
					if (!form.form.equalsIgnoreCase(wordForm)) {
						forms.add(form.form);
						forms.add(form.name);
					}
				}
			}
			return forms.toArray(new String[0]);
		}
		final String[] pairs = morphology.getBaseForms(wordForm);
		return pairs == null ? new String[0] : pairs;
	}

	// ---- the path in the list's hierarchy; the lists here are flat, so it stays at the root ----

	public LinkedList<Integer> getPath() {
		return new LinkedList<>();
	}

	/** Only the root is a valid path (see isValidPath), and the dictionary never leaves it. */
	public void restorePath(List<Integer> saved) {
	}

	public Dictionary resetToRoot() {
		return this;
	}

	/** A path names folders from the root; the lists here have none, so only the root is valid. */
	public boolean isValidPath(List<Integer> path) {
		return path.isEmpty();
	}

	/** Goes to the path; false if it isn't valid. */
	public boolean navigate(List<Integer> target) {
		if (!isValidPath(target)) {
			return false;
		}
		restorePath(target);
		return true;
	}

	/** Goes to the path (the root for null) and gives the dictionary. */
	public Dictionary withPath(List<Integer> target) {
		navigate(target == null ? Collections.<Integer>emptyList() : target);
		return this;
	}

	/** the path a stored position names: in the flat lists here, the position itself */
	public LinkedList<Integer> parsePath(int position) {
		return new LinkedList<>(Collections.singletonList(position));
	}

	/** the indexes of the folders leading to the entry at position of a list, and position last */
	public LinkedList<Integer> getPathIndices(int listIndex, int position) {
		return parsePath(position);
	}

	/** the folders leading to the entry at position of a list: none in the flat lists here */
	public List<WordItem> getPathWords(int listIndex, int position) {
		return new ArrayList<>();
	}

	/** the items at the indexes of a path in a list */
	public List<WordItem> getPathItems(int listIndex, List<Integer> indexes) {
		final List<WordItem> items = new ArrayList<>();
		for (int index : indexes) {
			final WordItem item = getWordItem(listIndex, index);
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	/** Enters the folder at index; -1 goes up one level. The lists here have no folders, so it stays at the root. */
	public Dictionary openList(int index) {
		return this;
	}

	public boolean isFolder(int index) {
		return false;
	}

	/** the references an entry holds to subentries: none in the bases here */
	public int getReferenceCount(int index) {
		return 0;
	}

	public int getChildCount(int index) {
		return 0;
	}

	public int getChildCount(WordItem item) {
		return 0;
	}

	/** Clears the selected list's position. */
	public void resetList() {
		engine.setCurrentWordIndex(-1);
	}

	// ---- articles ----

	/** Forgets what is kept of an item's article; the dictionary keeps no rendered articles, so there is none. */
	public void invalidate(WordItem item) {
	}

	/** Sends the article of the word at index of the selected list to the engine's callbacks. */
	public boolean openArticle(int index) {
		return engine.openArticle(index);
	}

	/** the index in the selected list of the entry with the base-wide index, or -1 */
	public int getArticleIndex(int globalIndex) {
		for (int i = 0; i < getWordCount(); i++) {
			if (engine.nativeEngine.localIndex2GlobalIndex(engine.getHandle(), i) == globalIndex) {
				return i;
			}
		}
		return -1;
	}

	/** the index of the article of the word at index of a list: for a search result, the entry found */
	public int getArticleIndex(int index, int listIndex) {
		final JNIEngine.WordLocation real = engine.getRealLocation(listIndex, index);
		return real == null ? -1 : real.wordIndex;
	}

	/** the article of the word at index, as the base holds it (UTF-8) */
	public byte[] getArticleData(int index) {
		final String source = getArticleSource(index);
		return source == null ? null : source.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The index in the current list of the word whose article data is the given one, as
	 * getArticleData gave it; -1 when none is.
	 */
	public int indexOfEntry(byte[] data) {
		if (data == null)
			return -1;
		for (int i = 0, count = getWordCount(); i < count; i++)
			if (java.util.Arrays.equals(data, getArticleData(i)))
				return i;
		return -1;
	}

	String getArticleSource(int index) {
		final JNIEngine.WordLocation real = index < 0 || index >= getWordCount() ? null
				: engine.getRealLocation(engine.getCurrentList(), index);
		return real == null ? null : engine.getArticleSourceAt(real.listIndex, real.wordIndex);
	}

	static String emptyToNull(String text) {
		return text == null || text.isEmpty() ? null : text;
	}

	@Override
	public String toString() {
		return name;
	}

	/** the item an expanded row shows: the word looked up, at its index in the selected list */
	public WordItem getExpandedItem(app.dictionary.SubwordState state) {
		final WordItem item = getWordItem(null, state.index, false, true);
		return item != null ? item : new WordItem().setWord(state.word).setIndex(state.index);
	}

	/**
	 * The check state of the subwords of the entry at index: 1 all checked, 2 some, 0 none; the
	 * entries here have no subwords, so none.
	 */
	public int getSubwordsState(int index) {
		return 0;
	}

	/** whether the entry at index shows its subwords; the entries here have none */
	public boolean isExpanded(int index) {
		return false;
	}

	/**
	 * The link to the level at a path of the selected list: the path's last index names it (see
	 * parsePath); the root for an empty path.
	 */
	public app.navigation.NavigationTarget createTarget(List<Integer> path) {
		return new app.navigation.NavigationTarget(app.navigation.ContentType.PATH, getCurrentListIndex(),
				path.isEmpty() ? -1 : path.get(path.size() - 1), null);
	}

	/** checks the subwords of the entry at index, or unchecks them all; the entries here have none to check */
	public void toggleSubwordsState(int index) {
	}

	/**
	 * The item of a history or favourites entry that names its entry (see
	 * AppSettings.isDictionaryEntry): the entry of its list at its index.
	 */
	public WordItem getHistoryItem(app.storage.TextEntry entry) {
		final WordItem item = getWordItem(entry.list, entry.refIndex);
		return item != null ? item : new WordItem().setWord(entry.name).setListIndex(entry.list).setIndex(entry.refIndex);
	}

	/**
	 * The words of the folders leading to the entry at position of a list, joined with separator;
	 * depth above 0 keeps only the last depth of them, -1 keeps all.
	 */
	public String getWordPath(int listIndex, int position, String separator, int depth) {
		List<WordItem> words = getPathWords(listIndex, position);
		if (depth > 0 && words.size() > depth) {
			words = words.subList(words.size() - depth, words.size());
		}
		final StringBuilder text = new StringBuilder();
		for (WordItem word : words) {
			if (text.length() > 0) {
				text.append(separator);
			}
			text.append(word.getWord());
		}
		return text.toString();
	}

	/** the header of the base: its strings by language and slot */
	public app.dict.header.info.DictionaryInfo getInfo() {
		return new app.dict.header.info.DictionaryInfo(engine);
	}

	/**
	 * The sound base that voices words of the language: the current product's, when one of its lists
	 * is of that language; null when there is none.
	 */
	public JNIEngine findSoundSource(Language language) {
		final JNIEngine sounds = com.torvibex.dictionary.LaunchApplication.instance == null ? null
				: com.torvibex.dictionary.LaunchApplication.instance.getDialogLauncher().getSoundEngine();
		for (int i = 0; sounds != null && i < sounds.getListCount(); i++) {
			if (sounds.getListInfo(i).getSource() == language) {
				return sounds;
			}
		}
		return null;
	}

	/**
	 * The index in the selected list of the entry whose headword is word (ignoring case when
	 * ignoreCase) and whose part of speech and label are those given (null and "" alike), or -1.
	 */
	public int indexOf(String word, String partOfSpeech, String label, boolean ignoreCase) {
		for (int index = word == null ? -1 : engine.findWord(word); index >= 0 && index < getWordCount(); index++) {
			final WordItem item = itemAt(engine.getCurrentList(), index);
			if (compare(item.getWord(), word) != 0) {
				break;
			}
			if ((ignoreCase || item.getWord().equals(word))
					&& java.util.Objects.equals(emptyToNull(item.getPartOfSpeech()), emptyToNull(partOfSpeech))
					&& java.util.Objects.equals(emptyToNull(item.getLabel()), emptyToNull(label))) {
				return index;
			}
		}
		return -1;
	}

	/** A loader a brand gives its bases on old Android versions (see AppSettings.createLegacyLoader). */
	public interface LegacyLoader {
	}

	/** the kind of the entry at index of the selected list, as its base marks it: 0 for a word, the entries here are words */
	public int getItemType(int index) {
		return 0;
	}

	/** whether the entry at index stands in for another word of the base; the entries here stand for themselves */
	public boolean isReplaced(int index) {
		return false;
	}

	/**
	 * Sets the list the searches run on: -1 for the whole word list a selected list of search
	 * results came from (it is left for that list), another index selects that list.
	 */
	public void setSearchFilter(int listIndex) {
		if (listIndex < 0) {
			leaveSearch();
		} else {
			selectWordList(listIndex);
		}
	}
}

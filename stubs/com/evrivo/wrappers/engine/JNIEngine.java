package com.evrivo.wrappers.engine;

import app.core.engine.callbacks.AutoCommitTask;
import app.dict.render.block.Block;
import app.dict.render.block.DivBlock;
import app.dict.render.block.TextBlock;
import app.dictionary.Language;
import app.translation.TranslationPair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the native dictionary engine, which can't be had: a small pure-Java engine with the
 * members the application calls, reading a plain UTF-8 text base instead of the native format.
 *
 * The base, at an offset of a file (inside the APK, where it is stored uncompressed), is a list of
 * lines ending with "@end":
 * <pre>
 * SDC-TEXT 1
 * @base    id(hex)  major.minor  name
 * @header  slot     text                   (a string of the base's header, e.g. 5 its edition)
 * @style   index    key=value ...          (color=RRGGBB bold=1 italic=1 underline=1 size=N level=N usage=N)
 * @picture number   base64                 (a picture of the base by its number, e.g. a PNG)
 * @list    TYPE     from  to  name         (engine language codes, e.g. engl germ; TYPE as eWordListType)
 *                                           (a sixth cell "bare": the list's articles come without the
 *                                           header of headword and transcription, as a games base's)
 * headword TAB transcription TAB translation TAB article      (entries of the list above)
 * @end
 * </pre>
 * Variants of an entry, by type (which is also their real index here): 0 headword, 3 transcription,
 * 11 translation;
 * the bases here carry no sound keys, and say so when asked. An
 * article is plain text with marks: {pos:..} part of speech, {n:..} a numbered sense, {tr:..} a
 * translation, {ex:source|translation} an example, {ref:headword} a cross-reference, {note:..} a
 * label, {pic:number} a link to a picture. It reaches the application as blocks sent to the
 * registered callbacks.
 *
 * A list of type CATALOG (the bases of the word games) is a tree of groups instead:
 * <pre>
 * @group   name     field ...              (opens a group; its fields are its variants 0, 1, ...)
 * headword TAB field TAB field ...         (an entry of the open group, or of the root)
 * @groupend
 * </pre>
 * in the order written. enterCatalog walks it: -1 the root, then the index of a group of the level
 * entered last; the word count, getWord and the local indexes are those of that level.
 */
public class JNIEngine {

	/** The types of word lists. */
	public enum eWordListType {
		DICTIONARY(0),
		CATALOG(1),
		ADDITIONAL_INFO(2),
		POPUP_ARTICLES(3),
		REGULAR_SEARCH(4),
		MORPHOLOGY_ARTICLES(5),
		INTERACTIVE_INFO(6),
		ARTICLES_HIDE_INFO(7),
		IN_APP(8),
		UNKNOWN(-1);

		public final int value;

		eWordListType(int value) {
			this.value = value;
		}

		public boolean isOneOf(eWordListType... types) {
			for (eWordListType type : types) {
				if (type == this) {
					return true;
				}
			}
			return false;
		}

		public static eWordListType fromValue(int value) {
			for (eWordListType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}

	/** The alphabets a list can be indexed in. */
	public enum AlphabetType {
		EAlphabet_Unknown,
		EAlphabet_Standard,
		EAlphabet_Chin_Hierogliph,
		EAlphabet_Chin_Pinyin,
		EAlphabet_Japa_Kana,
		EAlphabet_Japa_Kanji,
		EAlphabet_Japa_Romanji,
		EAlphabet_Kore_Hangul,
		EAlphabet_Kore_Pinyin;

		public static AlphabetType fromInt(int value) {
			return value >= 0 && value < values().length ? values()[value] : EAlphabet_Unknown;
		}
	}

	/** How a list found by full-text search matched: on headwords or on article text. */
	public enum FullTextSearchType {
		FullTextSearchUndefined,
		FullTextSearchHeadword,
		FullTextSearchArticle
	}

	/** Where a word stands: its list and its index there. */
	public static class WordLocation {
		public final int listIndex;
		public final int wordIndex;

		public WordLocation(int listIndex, int wordIndex) {
			this.listIndex = listIndex;
			this.wordIndex = wordIndex;
		}
	}

	/** The registration modes; the bases here hold no locked entries, so both show everything. */
	public enum RegistrationMode {
		regNormal,
		regSuper
	}

	/** Asked before each block of an article is sent; false ends the article there. */
	public interface BlockFilter {
		boolean accept(Block block);
	}

	/** Where the engine sends articles. */
	public static class Callbacks {
		public AutoCommitTask listener;
		public AutoCommitTask renderer;
		/** the dictionary session, for dialogs the engine asks for; the bases here ask for none */
		public Object dialogLauncher;
		public BlockFilter blockFilter;
	}

	/** variant types of the columns */
	public static final int VARIANT_WORD = 0;
	public static final int VARIANT_TRANSCRIPTION = 3;
	public static final int VARIANT_TRANSLATION = 11;
	public static final int[] COLUMN_TYPES = {VARIANT_WORD, VARIANT_TRANSCRIPTION, VARIANT_TRANSLATION};

	/** list header fields asked through getListHeaderInt */
	public static final int HEADER_WORD_COUNT = 0;
	public static final int HEADER_LANGUAGE_FROM = 10;
	public static final int HEADER_LANGUAGE_TO = 11;
	public static final int HEADER_LIST_TYPE = 12;

	/** the languages written in hieroglyphs */
	public static final List<Language> hieroglyphLanguages =
			Collections.unmodifiableList(Arrays.asList(Language.Chinese, Language.Japanese, Language.Korean));

	private static int nextHandle = 1;

	public final Callbacks callbacks = new Callbacks();
	public final NativeEngine nativeEngine = new NativeEngine();

	Base base;
	String path;
	long offset;
	long length;
	int handle;
	int currentList = -1;
	int currentIndex = -1;
	/** where the data after the "@end" line starts, counted from offset (the PCM of a sound base) */
	long dataStart;

	public static NativeEngine getNativeEngine(JNIEngine engine) {
		return engine.nativeEngine;
	}

	/**
	 * Opens the base stored in the file at offset; length 0 reads up to the base's end mark.
	 */
	public void open(String path, long offset, long length) throws IOException {
		close();
		final byte[] data;
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			final long available = file.length() - offset;
			if (offset < 0 || available <= 0) {
				throw new IOException("no base at " + offset + " in " + path);
			}
			file.seek(offset);
			data = readBase(file, length > 0 ? Math.min(length, available) : available);
		}
		base = Base.parse(data);
		dataStart = new String(data, StandardCharsets.ISO_8859_1).indexOf(Base.END) + Base.END.length() + 1;
		this.path = path;
		this.offset = offset;
		this.length = length;
		synchronized (JNIEngine.class) {
			handle = nextHandle++;
		}
		selectList(0);
	}

	/** Reads the base's bytes, stopping after the "@end" line when the length isn't known. */
	static byte[] readBase(RandomAccessFile file, long length) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		long left = length;
		while (left > 0) {
			final int read = file.read(buffer, 0, (int) Math.min(buffer.length, left));
			if (read < 0) {
				break;
			}
			out.write(buffer, 0, read);
			left -= read;
			if (Base.endOf(out.toByteArray()) >= 0) {
				break;
			}
		}
		return out.toByteArray();
	}

	public void close() {
		base = null;
		handle = 0;
		currentList = -1;
		currentIndex = -1;
	}

	/** where the base was opened: the file, the offset and the length asked for */
	public String getPath() {
		return path;
	}

	public long getOffset() {
		return offset;
	}

	public long getLength() {
		return length;
	}

	public boolean isOpen() {
		return base != null;
	}

	public int getHandle() {
		return handle;
	}

	/** The bases here hold no locked entries (see RegistrationMode): every mode shows the same. */
	public void setRegistrationMode(int mode) {
	}

	// ---- the base ----

	public String getDictionaryName() {
		return base.name;
	}

	/**
	 * A string of the base's header by slot ("@header" lines); "" when the base has none there. The
	 * bases here hold their header in one language, so the language asked for does not change the
	 * answer.
	 */
	public String getHeaderString(int languageId, int slot) {
		final String text = base == null ? null : base.header.get(slot);
		return text == null ? "" : text;
	}

	/** the style definitions, as SldStyleInfo objects */
	public List<Object> getStyles() {
		return base.getStyles();
	}

	// ---- lists ----

	public int getListCount() {
		return base == null ? 0 : base.lists.size();
	}

	public TranslationPair getListInfo(int list) {
		return base.lists.get(list).info;
	}

	public void selectList(int list) {
		if (base != null && list >= 0 && list < base.lists.size()) {
			currentList = list;
			currentIndex = -1;
		}
	}

	public int getCurrentList() {
		return currentList;
	}

	/** the first DICTIONARY list */
	public int getDefaultWordlist() {
		for (int i = 0; i < getListCount(); i++) {
			if (base.lists.get(i).info.getListType() == eWordListType.DICTIONARY) {
				return i;
			}
		}
		return 0;
	}

	/** the first list of the type, or -1 */
	public int findList(eWordListType type) {
		for (int i = 0; i < getListCount(); i++) {
			if (base.lists.get(i).info.getListType() == type) {
				return i;
			}
		}
		return -1;
	}

	public AlphabetType getAlphabet(int list) {
		return base.lists.get(list).alphabet;
	}

	/** The alphabet text is written in, as far as the lists here tell them apart. */
	public AlphabetType detectAlphabet(String text) {
		for (int i = 0; i < text.length(); i++) {
			final Character.UnicodeScript script = Character.UnicodeScript.of(text.codePointAt(i));
			if (script == Character.UnicodeScript.HAN) {
				return AlphabetType.EAlphabet_Chin_Hierogliph;
			}
			if (script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA) {
				return AlphabetType.EAlphabet_Japa_Kana;
			}
			if (script == Character.UnicodeScript.HANGUL) {
				return AlphabetType.EAlphabet_Kore_Hangul;
			}
		}
		return text.isEmpty() ? AlphabetType.EAlphabet_Unknown : AlphabetType.EAlphabet_Standard;
	}

	/**
	 * Enters a level of a CATALOG list's tree: -1 its root, else the group at index of the level
	 * entered last. 0 when entered, -1 when there is no such group (other lists have only a root).
	 */
	public int enterCatalog(int index) {
		final WordList list = list();
		if (list == null || list.root == null) {
			return index < 0 ? 0 : -1;
		}
		if (index < 0) {
			list.entries = list.root;
			return 0;
		}
		if (index >= list.entries.size() || list.entries.get(index).children == null) {
			return -1;
		}
		list.entries = list.entries.get(index).children;
		return 0;
	}

	// ---- words ----

	public int getWordCount() {
		return currentList < 0 ? 0 : list().entries.size();
	}

	/**
	 * The real index of a variant type, by which getWord reads it: in the bases here the type
	 * itself (0 headword, 3 transcription, 11 translation), or -1 when the base has no such variant
	 * (1, the sound key, among them).
	 */
	public int getVariantIndex(int variantType) {
		return column(variantType) < 0 ? -1 : variantType;
	}

	/** where the variant type is stored in an entry, or -1 */
	static int column(int variantType) {
		for (int i = 0; i < COLUMN_TYPES.length; i++) {
			if (COLUMN_TYPES[i] == variantType) {
				return i;
			}
		}
		return -1;
	}

	/** The variant (by its real index) of the word at index of the current list; null outside the list. */
	public String getWord(int index, int variant) {
		final WordList list = list();
		final int column = column(variant);
		if (list != null && list.root != null && index >= 0 && index < list.entries.size()) {
			currentIndex = index;
			return getCatalogVariant(list.entries.get(index), variant);
		}
		if (list == null || index < 0 || index >= list.entries.size() || column < 0) {
			return null;
		}
		currentIndex = index;
		return list.entries.get(index).fields[column];
	}

	/** the variant (by its real index) of an entry of a CATALOG list: its fields after the headword */
	String getCatalogVariant(Entry entry, int variant) {
		return variant >= 0 && variant < entry.variants.length ? entry.variants[variant] : null;
	}

	/** index itself when the entry has a value of the variant type, otherwise -1 */
	public int getWordIndex(int index, int variantType) {
		final String value = getWord(index, getVariantIndex(variantType));
		return value == null || value.isEmpty() ? -1 : index;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentWordIndex(int index) {
		currentIndex = index;
	}

	public byte[] getWordBytes(int globalIndex) {
		final Entry entry = base.entryAt(globalIndex);
		return entry == null ? new byte[0] : entry.fields[0].getBytes(StandardCharsets.UTF_8);
	}

	public String getWordData(int globalIndex) {
		final Entry entry = base.entryAt(globalIndex);
		return entry == null ? "" : entry.fields[0];
	}

	/** the entry's location in its source list (for search results, the entry they point to) */
	public WordLocation getRealLocation(int list, int index) {
		final WordList words = base.lists.get(list);
		if (index < 0 || index >= words.entries.size()) {
			return null;
		}
		final Entry entry = words.entries.get(index);
		return new WordLocation(entry.list, entry.index);
	}

	// ---- comparing and searching ----

	/** Compares as the current list sorts: ignoring case. */
	public int compare(String a, String b) {
		return collator(Collator.SECONDARY).compare(a, b);
	}

	public int compareExact(String a, String b) {
		return collator(Collator.TERTIARY).compare(a, b);
	}

	/** Compares ignoring case and accents. */
	public int compareWords(String a, String b) {
		return collator(Collator.PRIMARY).compare(a, b);
	}

	Collator collator(int strength) {
		final WordList list = list();
		final Collator collator = Collator.getInstance(list == null ? Locale.ROOT : list.locale);
		collator.setStrength(strength);
		return collator;
	}

	/** The index of the first headword not before text (the last one when text sorts after all); -1 for an empty list. */
	public int findWord(String text) {
		final WordList list = list();
		if (list == null || list.entries.isEmpty() || text == null) {
			return -1;
		}
		final Collator collator = collator(Collator.SECONDARY);
		int low = 0;
		int high = list.entries.size();
		while (low < high) {
			final int middle = (low + high) >>> 1;
			if (collator.compare(list.entries.get(middle).fields[0], text) < 0) {
				low = middle + 1;
			} else {
				high = middle;
			}
		}
		currentIndex = Math.min(low, list.entries.size() - 1);
		return currentIndex;
	}

	/** The index of the headword equal to text ignoring case, or -1. */
	public int findExact(String text) {
		final int index = findWord(text);
		return index >= 0 && compare(list().entries.get(index).fields[0], text) == 0 ? index : -1;
	}

	public boolean containsWord(String text) {
		return findExact(text) >= 0;
	}

	public int findScrollIndex(String prefix, boolean exact) {
		return exact ? findExact(prefix) : findWord(prefix);
	}

	/** The first entry whose columns of the given variant types equal words, or -1. */
	public int findWordByVariants(int[] variantTypes, String[] words, boolean ignoreCase) {
		final WordList list = list();
		if (list == null) {
			return -1;
		}
		for (int i = 0; i < list.entries.size(); i++) {
			boolean match = true;
			for (int k = 0; k < variantTypes.length && match; k++) {
				final int column = column(variantTypes[k]);
				final String value = column < 0 ? null : list.entries.get(i).fields[column];
				match = value != null && (ignoreCase ? compare(value, words[k]) == 0 : value.equals(words[k]));
			}
			if (match) {
				return i;
			}
		}
		return -1;
	}

	/** The kinds of searches that make a list of results. */
	public enum SearchType {
		/** entries whose headword, translation or article has words starting with each word of the text */
		FULL_TEXT,
		/** headwords matching a pattern of "*" (any characters) and "?" (one character) */
		WILDCARD,
		/** headwords of the same letters as the text */
		ANAGRAM,
		/** headwords spelt like the text: at most one edit in four letters away */
		SIMILAR
	}

	/**
	 * Searches a DICTIONARY list and puts the entries found (at most maxResults) in a REGULAR_SEARCH
	 * list, which it selects. Returns the number found.
	 */
	public int search(int listIndex, SearchType type, String text, int maxResults) {
		final WordList source = base.lists.get(listIndex);
		final List<Entry> found = new ArrayList<>();
		final String query = text == null ? "" : text.trim().toLowerCase(source.locale);
		if (!query.isEmpty()) {
			switch (type) {
				case FULL_TEXT:
					final List<String> terms = Base.words(query);
					for (Entry entry : source.entries) {
						boolean all = !terms.isEmpty();
						for (String term : terms) {
							boolean match = false;
							for (String word : entry.words()) {
								match |= word.startsWith(term);
							}
							all &= match;
						}
						if (all) {
							found.add(entry);
						}
					}
					break;
				case WILDCARD:
					final StringBuilder pattern = new StringBuilder();
					for (char c : query.toCharArray()) {
						pattern.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
					}
					for (Entry entry : source.entries) {
						if (entry.fields[0].toLowerCase(source.locale).matches(pattern.toString())) {
							found.add(entry);
						}
					}
					break;
				case ANAGRAM:
					final String letters = sortedLetters(query);
					for (Entry entry : source.entries) {
						if (sortedLetters(entry.fields[0].toLowerCase(source.locale)).equals(letters)) {
							found.add(entry);
						}
					}
					break;
				case SIMILAR:
					final int allowed = Math.max(1, query.length() / 4);
					final List<int[]> ranked = new ArrayList<>();
					for (int i = 0; i < source.entries.size(); i++) {
						final int distance = distance(query, source.entries.get(i).fields[0].toLowerCase(source.locale));
						if (distance <= allowed) {
							ranked.add(new int[]{distance, i});
						}
					}
					Collections.sort(ranked, (x, y) -> x[0] != y[0] ? x[0] - y[0] : x[1] - y[1]);
					for (int[] rank : ranked) {
						found.add(source.entries.get(rank[1]));
					}
					break;
			}
		}
		int index = findList(eWordListType.REGULAR_SEARCH);
		if (index < 0) {
			index = base.lists.size();
			base.lists.add(null);
		}
		final WordList results = new WordList(new TranslationPair(index, eWordListType.REGULAR_SEARCH,
				source.info.getSourceLanguage(), source.info.getTargetLanguage(), source.info.name,
				type == SearchType.FULL_TEXT ? FullTextSearchType.FullTextSearchArticle
						: FullTextSearchType.FullTextSearchHeadword), source.locale);
		results.source = listIndex;
		results.entries.addAll(found.subList(0, Math.min(found.size(), Math.max(0, maxResults))));
		base.lists.set(index, results);
		selectList(index);
		return results.entries.size();
	}

	static String sortedLetters(String text) {
		final StringBuilder letters = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (Character.isLetter(c)) {
				letters.append(c);
			}
		}
		final char[] sorted = letters.toString().toCharArray();
		java.util.Arrays.sort(sorted);
		return new String(sorted);
	}

	/** the edit distance of two texts */
	static int distance(String a, String b) {
		int[] previous = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			previous[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			final int[] current = new int[b.length() + 1];
			current[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				current[j] = Math.min(Math.min(current[j - 1], previous[j]) + 1,
						previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
			}
			previous = current;
		}
		return previous[b.length()];
	}

	/** the list the selected list of search results was made from, or the selected list itself */
	public int getSourceList() {
		final WordList list = list();
		return list == null || list.source < 0 ? currentList : list.source;
	}

	// ---- articles ----

	/**
	 * Sends the article of the word at index of the current list to the callbacks: blocks for the
	 * headword and transcription, then the article's marks. False if there is no such word.
	 */
	public boolean openArticle(int index) {
		final WordList list = list();
		if (list == null || index < 0 || index >= list.entries.size()) {
			return false;
		}
		currentIndex = index;
		final Entry entry = list.entries.get(index);
		// each receiver gets its own blocks, as it links and changes them
		final AutoCommitTask[] targets = {callbacks.listener, callbacks.renderer};
		for (AutoCommitTask target : targets) {
			if (target == null) {
				continue;
			}
			target.onStatusChanged(AutoCommitTask.STATUS_STARTED);
			for (Block block : Base.articleBlocks(entry, list.bare)) {
				if (callbacks.blockFilter != null && !callbacks.blockFilter.accept(block)
						|| !target.onListenerAttached(block)) {
					break;
				}
			}
			target.onStatusChanged(AutoCommitTask.STATUS_COMPLETE);
		}
		return true;
	}

	/** the article of the entry at index of a list, with its marks, or null */
	public String getArticleSourceAt(int list, int index) {
		if (base == null || list < 0 || list >= base.lists.size()) {
			return null;
		}
		final WordList words = base.lists.get(list);
		return index < 0 || index >= words.entries.size() ? null : words.entries.get(index).article;
	}

	/**
	 * The PCM of the sound at index of a sound base: the entry's byte range of the data that follows
	 * the "@end" line of the base in its file. Null when it can't be read.
	 */
	byte[] readSound(int index) {
		final WordList words = list();
		if (words == null || index < 0 || index >= words.entries.size()) {
			return null;
		}
		final Entry entry = words.entries.get(index);
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			final byte[] pcm = new byte[Integer.parseInt(entry.fields[2])];
			file.seek(offset + dataStart + Long.parseLong(entry.fields[1]));
			file.readFully(pcm);
			return pcm;
		} catch (IOException | NumberFormatException e) {
			return null;
		}
	}

	WordList list() {
		return base == null || currentList < 0 || currentList >= base.lists.size() ? null : base.lists.get(currentList);
	}

	/**
	 * The calls the native library offered by handle. Calls with a handle that isn't this engine's
	 * open one find nothing.
	 */
	public class NativeEngine {

		boolean valid(int h) {
			return base != null && h == handle;
		}

		public String getWordByIndex(int h, int index, int column) {
			return valid(h) ? getWord(index, column) : null;
		}

		public int getRealVariantIndexByTypeVariant(int h, int variantType) {
			return valid(h) ? getVariantIndex(variantType) : -1;
		}

		/**
		 * the number of real variant indexes: up to the highest variant type the bases here hold,
		 * or the most fields an entry of a CATALOG list has
		 */
		public int getRealNumberOfVariants(int h) {
			return !valid(h) ? 0 : base.catalogVariants > 0 ? base.catalogVariants : COLUMN_TYPES[COLUMN_TYPES.length - 1] + 1;
		}

		public int getMostSimilarWordByText(int h, String text) {
			return valid(h) ? findWord(text) : -1;
		}

		public int getWordByVariants(int h, int[] variantTypes, String[] words, boolean ignoreCase) {
			return valid(h) ? findWordByVariants(variantTypes, words, ignoreCase) : -1;
		}

		public int strICmp(String a, String b, int h) {
			return compare(a, b);
		}

		public int getScrollIndex(int h, int list, String prefix) {
			if (!valid(h)) {
				return -1;
			}
			final int saved = currentList;
			selectList(list);
			final int index = findWord(prefix);
			currentList = saved;
			return index;
		}

		/** the index of the word's sound in a sound base (its entry), or -1; bases of articles have none */
		public int getSoundIndexByText(int h, String text) {
			return valid(h) && base.soundRate > 0 && text != null ? findExact(text) : -1;
		}

		public boolean IsWordHasSound(int h, String text) {
			return getSoundIndexByText(h, text) >= 0;
		}

		/** Plays the word's sound with the app's player, as the native engine did; false if it has none. */
		public boolean PlaySoundByText(int h, String text) {
			final int index = getSoundIndexByText(h, text);
			final byte[] pcm = index >= 0 ? readSound(index) : null;
			if (pcm == null) {
				return false;
			}
			app.dictionary.AudioPlayer.getInstance(com.torvibex.dictionary.LaunchApplication.instance).playPcm(pcm, base.soundRate);
			return true;
		}

		/** the picture of the number ("@picture" lines), as it is stored whatever the size asked; null for none */
		public byte[] getWordPicture(int h, int index, int size) {
			return valid(h) ? base.pictures.get(index) : null;
		}

		/** the picture of the current word: the number of its article's first {pic:number} mark, -1 for none */
		public int getCurrentWordPictureIndex(int h) {
			final WordList list = list();
			if (valid(h) && list != null && currentIndex >= 0 && currentIndex < list.entries.size()) {
				for (Mark mark : Base.marks(list.entries.get(currentIndex).article)) {
					if ("pic".equals(mark.key)) {
						return Integer.parseInt(mark.value);
					}
				}
			}
			return -1;
		}

		/** whether the entry at index of the level entered is a group of a CATALOG list */
		public boolean hasHierarchy(int h, int index) {
			final WordList list = list();
			return valid(h) && list != null && index >= 0 && index < list.entries.size()
					&& list.entries.get(index).children != null;
		}

		public int setCatalog(int h, int index) {
			return valid(h) ? enterCatalog(index) : -1;
		}

		public int getAlphabetType(int h, int list) {
			return valid(h) ? getAlphabet(list).ordinal() : AlphabetType.EAlphabet_Unknown.ordinal();
		}

		/** Header fields of a list: word count, languages (byte-reversed ids) and type. */
		public int getListHeaderInt(int h, int list, int field) {
			if (!valid(h) || list < 0 || list >= base.lists.size()) {
				return 0;
			}
			final WordList words = base.lists.get(list);
			switch (field) {
				case HEADER_WORD_COUNT:
					return words.entries.size();
				case HEADER_LANGUAGE_FROM:
					return words.info.getSourceLanguage();
				case HEADER_LANGUAGE_TO:
					return words.info.getTargetLanguage();
				case HEADER_LIST_TYPE:
					return words.info.getListType().value;
				default:
					return 0;
			}
		}

		public int localIndex2GlobalIndex(int h, int index) {
			final WordList list = list();
			return valid(h) && list != null && index >= 0 && index < list.entries.size()
					? list.entries.get(index).globalIndex : -1;
		}

		public int getCurrentGlobalIndex(int h) {
			return localIndex2GlobalIndex(h, currentIndex);
		}

		public void setCurrentWordlist(int list, int mode) {
			selectList(list);
		}

		public int getDictionaryMajorVersion(int h) {
			return valid(h) ? base.major : 0;
		}

		public int getDictionaryMinorVersion(int h) {
			return valid(h) ? base.minor : 0;
		}
	}

	// ---- the base format ----

	static final class Entry {
		/** by column: headword, transcription, translation */
		final String[] fields;
		final String article;
		/** in a CATALOG list: the fields after the headword, and a group's entries (null for a word) */
		String[] variants;
		List<Entry> children;
		/** the list and index the entry belongs to, and its index in the whole base */
		int list;
		int index;
		int globalIndex;
		List<String> words;

		Entry(String[] fields, String article) {
			this.fields = fields;
			this.article = article;
		}

		String plainText() {
			final StringBuilder text = new StringBuilder();
			for (Mark mark : Base.marks(article)) {
				if (!"btn".equals(mark.key) && !"snd".equals(mark.key)) // a button's or a sound base's id is no text
					text.append(mark.value.replace('|', ' ')).append(' ');
			}
			return text.toString().trim();
		}

		/** the lower-case words of the headword, translation and article */
		List<String> words() {
			if (words == null) {
				words = Base.words(fields[0] + " " + fields[2] + " " + plainText());
			}
			return words;
		}
	}

	static final class WordList {
		TranslationPair info;
		final Locale locale;
		final AlphabetType alphabet = AlphabetType.EAlphabet_Standard;
		/** its articles come without the header of headword and transcription */
		boolean bare;
		/** the entries; of a CATALOG list, those of the level entered last */
		List<Entry> entries = new ArrayList<>();
		/** the root level of a CATALOG list, null for other lists */
		List<Entry> root;
		/** for a list of search results, the list searched */
		int source = -1;

		WordList(TranslationPair info, Locale locale) {
			this.info = info;
			this.locale = locale;
		}
	}

	static final class Mark {
		final String key;
		final String value;

		Mark(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	static final class Base {
		int id;
		int major;
		int minor;
		String name = "";
		/** the strings of the base's header by slot */
		final Map<Integer, String> header = new HashMap<>();
		/** the sample rate of a sound base ("@sound" line), 0 for a base of articles */
		int soundRate;
		final List<Map<String, String>> styles = new ArrayList<>();
		/** the pictures by their number */
		final Map<Integer, byte[]> pictures = new HashMap<>();
		final List<WordList> lists = new ArrayList<>();
		final List<Entry> all = new ArrayList<>();
		/** the most fields an entry of a CATALOG list has */
		int catalogVariants;

		static final String END = "\n@end";

		/** where the end mark stands in data, or -1 */
		static int endOf(byte[] data) {
			return new String(data, StandardCharsets.UTF_8).indexOf(END);
		}

		static Base parse(byte[] data) throws IOException {
			String text = new String(data, StandardCharsets.UTF_8);
			final int end = text.indexOf(END);
			if (!text.startsWith("SDC-TEXT") || end < 0) {
				throw new IOException("not a text base");
			}
			text = text.substring(0, end);
			final Base base = new Base();
			WordList list = null;
			// the groups of a CATALOG list open at the line read
			final List<List<Entry>> levels = new ArrayList<>();
			for (String line : text.split("\n")) {
				line = line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
				if (line.isEmpty() || line.startsWith("SDC-TEXT") || line.startsWith("#")) {
					continue;
				}
				final String[] cells = line.split("\t", -1);
				switch (cells[0]) {
					case "@base":
						base.id = Integer.parseInt(cells[1], 16);
						final String[] version = cells[2].split("\\.");
						base.major = Integer.parseInt(version[0]);
						base.minor = Integer.parseInt(version[1]);
						base.name = cells[3];
						break;
					case "@style":
						final Map<String, String> style = new HashMap<>();
						for (String pair : cells[2].split(" ")) {
							final int eq = pair.indexOf('=');
							style.put(pair.substring(0, eq), pair.substring(eq + 1));
						}
						final int at = Integer.parseInt(cells[1]);
						while (base.styles.size() <= at) {
							base.styles.add(new HashMap<String, String>());
						}
						base.styles.set(at, style);
						break;
					case "@header":
						base.header.put(Integer.parseInt(cells[1]), cells[2]);
						break;
					case "@picture":
						base.pictures.put(Integer.parseInt(cells[1]), java.util.Base64.getDecoder().decode(cells[2]));
						break;
					case "@sound":
						base.soundRate = Integer.parseInt(cells[1]);
						break;
					case "@list":
						final Language from = Language.fromId(codeId(cells[2]));
						final Language to = Language.fromId(codeId(cells[3]));
						list = new WordList(new TranslationPair(base.lists.size(),
								eWordListType.valueOf(cells[1]), Integer.reverseBytes(from.languageId),
								Integer.reverseBytes(to.languageId), cells[4],
								FullTextSearchType.FullTextSearchHeadword),
								Locale.forLanguageTag(from.isoCode));
						list.bare = cells.length > 5 && "bare".equals(cells[5]);
						base.lists.add(list);
						levels.clear();
						if (list.info.getListType() == eWordListType.CATALOG) {
							list.root = list.entries;
							levels.add(list.root);
						}
						break;
					case "@groupend":
						levels.remove(levels.size() - 1);
						break;
					default:
						if (list != null && list.root != null) {
							final Entry entry = new Entry(new String[]{cells[0].equals("@group") ? cells[1] : cells[0], "", ""}, "");
							entry.variants = Arrays.copyOfRange(cells, 1, cells.length);
							base.catalogVariants = Math.max(base.catalogVariants, entry.variants.length);
							levels.get(levels.size() - 1).add(entry);
							if (cells[0].equals("@group")) {
								entry.children = new ArrayList<>();
								levels.add(entry.children);
							}
							break;
						}
						if (list == null || cells.length < 3) {
							throw new IOException("bad line: " + line);
						}
						list.entries.add(new Entry(new String[]{cells[0], cells[1], cells[2]},
								cells.length > 3 ? cells[3] : ""));
				}
			}
			for (int l = 0; l < base.lists.size(); l++) {
				final WordList words = base.lists.get(l);
				if (words.root != null) {
					base.addTree(words.root, l);
					continue;
				}
				final Collator collator = Collator.getInstance(words.locale);
				collator.setStrength(Collator.SECONDARY);
				Collections.sort(words.entries, (a, b) -> collator.compare(a.fields[0], b.fields[0]));
				for (int i = 0; i < words.entries.size(); i++) {
					final Entry entry = words.entries.get(i);
					entry.list = l;
					entry.index = i;
					entry.globalIndex = base.all.size();
					base.all.add(entry);
				}
			}
			return base;
		}

		/** Numbers a CATALOG list's entries through the base in the order written, each group before its entries. */
		void addTree(List<Entry> level, int list) {
			for (int i = 0; i < level.size(); i++) {
				final Entry entry = level.get(i);
				entry.list = list;
				entry.index = i;
				entry.globalIndex = all.size();
				all.add(entry);
				if (entry.children != null) {
					addTree(entry.children, list);
				}
			}
		}

		/** the language id of a four-letter engine code */
		static int codeId(String code) {
			int id = 0;
			for (int i = 0; i < 4; i++) {
				id = (id << 8) | (code.charAt(i) & 0xFF);
			}
			return id;
		}

		Entry entryAt(int globalIndex) {
			return globalIndex >= 0 && globalIndex < all.size() ? all.get(globalIndex) : null;
		}

		/** The styles as the application's SldStyleInfo, filled through its setters as the native engine did. */
		List<Object> getStyles() {
			final List<Object> result = new ArrayList<>();
			try {
				final Class<?> type = Class.forName("com.evrivo.translation.SldStyleInfo");
				for (Map<String, String> style : styles) {
					final Object info = type.getConstructor().newInstance();
					set(type, info, "setColorAlpha", 255);
					set(type, info, "setBackgroundColor", -1);
					for (Map.Entry<String, String> property : style.entrySet()) {
						switch (property.getKey()) {
							case "color":
								set(type, info, "setColor", Integer.parseInt(property.getValue(), 16));
								break;
							case "size":
								set(type, info, "setTextSizeInt", Integer.parseInt(property.getValue()));
								break;
							case "usage":
								set(type, info, "setStyleUsage", Integer.parseInt(property.getValue()));
								break;
							default:
								final String key = property.getKey();
								set(type, info, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1),
										Integer.parseInt(property.getValue()));
						}
					}
					result.add(info);
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			return result;
		}

		static void set(Class<?> type, Object target, String setter, int value) throws ReflectiveOperationException {
			final Method method = type.getMethod(setter, int.class);
			method.invoke(target, value);
		}

		/** the marks of an article; text outside marks is a "tr" mark */
		static List<Mark> marks(String article) {
			final List<Mark> marks = new ArrayList<>();
			int i = 0;
			while (i < article.length()) {
				final int open = article.indexOf('{', i);
				if (open < 0) {
					addText(marks, article.substring(i));
					break;
				}
				addText(marks, article.substring(i, open));
				final int close = article.indexOf('}', open);
				final int colon = article.indexOf(':', open);
				if (close < 0 || colon < 0 || colon > close) {
					addText(marks, article.substring(open));
					break;
				}
				marks.add(new Mark(article.substring(open + 1, colon), article.substring(colon + 1, close)));
				i = close + 1;
			}
			return marks;
		}

		static void addText(List<Mark> marks, String text) {
			if (!text.trim().isEmpty()) {
				marks.add(new Mark("tr", text.trim()));
			}
		}

		/** the lower-case words of text */
		static List<String> words(String text) {
			final Set<String> words = new LinkedHashSet<>();
			for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
				if (!word.isEmpty()) {
					words.add(word);
				}
			}
			return new ArrayList<>(words);
		}

		// styles of the bases here
		static final int STYLE_HEADWORD = 0;
		static final int STYLE_TRANSCRIPTION = 1;
		static final int STYLE_LABEL = 2;
		static final int STYLE_NUMBER = 3;
		static final int STYLE_TRANSLATION = 4;
		static final int STYLE_EXAMPLE = 5;
		static final int STYLE_EXAMPLE_TRANSLATION = 6;
		static final int STYLE_REFERENCE = 7;

		/** The blocks of an entry's article. */
		static List<Block> articleBlocks(Entry entry, boolean bare) {
			final List<Block> blocks = new ArrayList<>();
			if (!bare) {
				blocks.add(new DivBlock("header", false));
				blocks.add(new TextBlock(Block.BlockType.BlockTypeText, entry.fields[0], STYLE_HEADWORD));
				if (!entry.fields[1].isEmpty()) {
					blocks.add(new TextBlock(Block.BlockType.BlockTypeText, " ", STYLE_TRANSCRIPTION));
					blocks.add(new TextBlock(Block.BlockType.BlockTypePhonetic, "[" + entry.fields[1] + "]", STYLE_TRANSCRIPTION));
				}
				blocks.add(new DivBlock("header", true));
			}
			boolean inSense = false;
			boolean inLine = false;
			for (Mark mark : marks(entry.article)) {
				switch (mark.key) {
					case "n":
						if (inLine) {
							blocks.add(new DivBlock("line", true));
							inLine = false;
						}
						if (inSense) {
							blocks.add(new DivBlock("sense", true));
						}
						blocks.add(new DivBlock("sense", false));
						inSense = true;
						blocks.add(new TextBlock(Block.BlockType.BlockTypeText, mark.value + ". ", STYLE_NUMBER));
						break;
					case "pic":
						// a link to a picture of the base ("@picture"), by its number
						final Block picture = new Block(Block.BlockType.EBlockTypeImage);
						picture.text = "img:/" + mark.value + ".jpg";
						blocks.add(picture);
						break;
					case "ex":
						if (inLine) {
							blocks.add(new DivBlock("line", true));
							inLine = false;
						}
						final int bar = mark.value.indexOf('|');
						blocks.add(new DivBlock("example", false));
						blocks.add(new TextBlock(Block.BlockType.BlockTypeText,
								bar < 0 ? mark.value : mark.value.substring(0, bar), STYLE_EXAMPLE));
						if (bar >= 0) {
							blocks.add(new TextBlock(Block.BlockType.BlockTypeText, " \u2013 ", STYLE_TRANSLATION));
							blocks.add(new TextBlock(Block.BlockType.BlockTypeText, mark.value.substring(bar + 1),
									STYLE_EXAMPLE_TRANSLATION));
						}
						blocks.add(new DivBlock("example", true));
						break;
					case "snd":
						// {snd:base}: the headword's sound in a sound base apart from the dictionary, by
						// the base's id; the link gives the sound's place in the article and its text
						blocks.add(new app.dict.render.block.SoundBlock("extsnd:/0?id=0&extDixtId=" + mark.value
								+ "&text=" + android.net.Uri.encode(entry.fields[0]), mark.value));
						break;
					case "btn":
						// {btn:id}: a button of the article, by its id (e.g. "wordforms_verb": the word's forms)
						blocks.add(new app.dict.render.block.ButtonBlock(mark.value));
						break;
					default:
						if (!inLine) {
							blocks.add(new DivBlock("line", false));
							inLine = true;
						} else {
							blocks.add(new TextBlock(Block.BlockType.BlockTypeText, " ", STYLE_TRANSLATION));
						}
						if ("ref".equals(mark.key)) {
							blocks.add(new TextBlock(Block.BlockType.BlockTypeText, "\u2192 ", STYLE_TRANSLATION));
							final TextBlock reference = new TextBlock(Block.BlockType.BlockTypeText, mark.value, STYLE_REFERENCE);
							reference.reference = true;
							reference.linkTarget = mark.value;
							blocks.add(reference);
						} else if ("pos".equals(mark.key) || "note".equals(mark.key)) {
							final Block label = new Block(Block.BlockType.EBlockTypeLabel);
							blocks.add(label);
							blocks.add(new TextBlock(Block.BlockType.BlockTypeText, mark.value, STYLE_LABEL));
						} else {
							blocks.add(new TextBlock(Block.BlockType.BlockTypeText, mark.value, STYLE_TRANSLATION));
						}
				}
			}
			if (inLine) {
				blocks.add(new DivBlock("line", true));
			}
			if (inSense) {
				blocks.add(new DivBlock("sense", true));
			}
			for (int i = 0; i < blocks.size(); i++) {
				final Block block = blocks.get(i);
				block.prev = i > 0 ? blocks.get(i - 1) : null;
				block.next = i + 1 < blocks.size() ? blocks.get(i + 1) : null;
			}
			return blocks;
		}
	}
}

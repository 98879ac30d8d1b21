package app.dictionary;

import android.content.Context;

import app.AppSettings;
import app.catalog2.Product;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The dictionary session of the current product: opens the product's bases through
 * DictionaryLoader and hands out its dictionaries.
 */
public class DialogLauncher {

	/**
	 * What kind of book a product is.
	 */
	public enum ProductKind {
		DICTIONARY,
		PHRASEBOOK,
		VERBTABELLEN,
		AEB,
		GRAMMATIK;

		public static ProductKind kindOf(Product product) {
			return AppSettings.getInstance().getProductKind(product);
		}

		/** true for books whose entries have sub-entries (phrases under a headword) */
		public boolean supportsSubwords() {
			return this == DICTIONARY;
		}

		/** the kind of the current product */
		public static ProductKind current() {
			return kindOf(LaunchApplication.getCurrentProduct());
		}

		/** dictionaries and phrasebooks make flashcards of their articles; tables and grammars don't */
		public boolean hasFlashcards() {
			return this == DICTIONARY || this == PHRASEBOOK;
		}

		/** true when the kind is one of kinds */
		public boolean isOneOf(ProductKind... kinds) {
			for (ProductKind kind : kinds) {
				if (kind == this) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Told when a word list item is chosen.
	 */
	public interface ItemListener {
		/** a word of an article was clicked; true when nothing more is to be done */
		default boolean onWordClicked(WordItem item, String text) {
			return true;
		}

		/** an item's article was loaded */
		default void onItemLoaded(WordItem item) {
		}

		/** a link of an article was followed */
		default void onLinkClicked(app.navigation.NavigationTarget target) {
		}
	}

	public final Context context;
	public final DictionaryLoader loader;
	/** the opened bases, or null while the session is closed */
	public DictionaryHolder manager;
	public ItemListener listener;

	public DialogLauncher(Context context) {
		this.context = context;
		this.loader = new DictionaryLoader(context);
		this.player = AudioPlayer.getInstance(context);
	}

	public boolean isLoaded() {
		return manager != null;
	}

	/**
	 * Opens the current product's bases. On success the session holds them; on failure it keeps
	 * what it held before. With force, bases already open are opened again.
	 */
	public DictionaryLoader.LoadResult load(boolean force) {
		if (isLoaded() && !force)
			return DictionaryLoader.LoadResult.ERROR_NO;
		final DictionaryLoader.LoadResult result = loader.load();
		if (result == DictionaryLoader.LoadResult.ERROR_NO) {
			manager = loader.current;
			openPickers();
		}
		return result;
	}

	/** the game product's dictionaries by language, as getGameDictionary opened them */
	public final java.util.Map<String, Dictionary> gameDictionaries = new java.util.HashMap<>();

	/**
	 * The dictionary of a language in a game product, which has no dictionary of its own: the
	 * product's word list of the language (its spelling base), opened on first use; null where it
	 * has none.
	 */
	public Dictionary getGameDictionary(String language) {
		if (!gameDictionaries.containsKey(language)) {
			com.evrivo.wrappers.engine.JNIEngine engine = null;
			try {
				engine = DictionaryLoader.openEngine(context, language);
			} catch (Exception e) {
				e.printStackTrace();
			}
			gameDictionaries.put(language, engine == null ? null : new Dictionary(context, engine, null, null, language));
		}
		return gameDictionaries.get(language);
	}

	/**
	 * Opens the word pickers of the product's languages that have a spelling list: over the
	 * product's spelling base of the language where it has one, else over the language's list of
	 * the session's dictionary.
	 */
	public void openPickers() {
		final Product product = LaunchApplication.getCurrentProduct();
		for (String code : new java.util.LinkedHashSet<>(java.util.Arrays.asList(product.sourceLanguage, product.targetLanguage))) {
			if (code != null && app.core.catalog.product.SpellingLanguages.languages.contains(code)) {
				manager.pickers.add(new app.dictionary.search.WordPicker(code, context,
						Product.findFileByName(product, code) == null));
			}
		}
	}

	public ProductKind getKind() {
		return ProductKind.current();
	}

	/**
	 * The dictionary the session shows now, or null while it is closed.
	 */
	public Dictionary getDictionary() {
		return manager != null ? manager.getDictionary() : null;
	}

	/**
	 * Selects the dictionary of the given key and returns it, or null while the session is closed.
	 */
	public Dictionary getDictionary(int key) {
		return manager != null ? manager.getDictionary(key) : null;
	}

	/** the key of the dictionary the item comes from */
	public int getDictionaryKey(WordItem item) {
		return item.getDictionaryId();
	}

	/** The session's word lists by type, and the resource bases opened for its articles. */
	public static class Lists {
		public final DialogLauncher session;
		/** picture bases opened for the articles, by the file name of their product file */
		public final java.util.Map<String, app.engine.core.ResourceHolder> resources = new java.util.HashMap<>();

		public Lists(DialogLauncher session) {
			this.session = session;
		}

		/** the indexes of the session dictionary's lists of the type */
		public java.util.List<Integer> ofType(com.evrivo.wrappers.engine.JNIEngine.eWordListType type) {
			return session.manager != null ? session.manager.listsByType.get(type) : java.util.Collections.<Integer>emptyList();
		}

		public java.util.List<Integer> morphoLists() {
			return ofType(com.evrivo.wrappers.engine.JNIEngine.eWordListType.MORPHOLOGY_ARTICLES);
		}
	}

	public final Lists lists = new Lists(this);

	/** the article presenter the session's articles are shown in */
	public app.engine.article.Loader presenter;

	public void setPresenter(app.engine.article.Loader presenter) {
		this.presenter = presenter;
	}

	/** the session is loaded and has a dictionary to show */
	public boolean isReady() {
		return isLoaded() && getDictionary() != null;
	}

	/** Opens the item's article in the presenter (the article shown before goes to its history). */
	public void openItem(WordItem item) {
		if (presenter != null) {
			presenter.open(item);
		}
	}

	/** Shows the item's article again in a presenter. */
	public void showItem(WordItem item, app.engine.article.Loader target) {
		if (target != null) {
			target.show(item);
		}
	}

	/** Shows the article at index of a list in the presenter's popup, with query to mark. */
	public void openArticle(String word, int listIndex, int index, String query) {
		final Dictionary dictionary = getDictionary();
		if (presenter == null || dictionary == null) {
			return;
		}
		final WordItem item = dictionary.getWordItem(listIndex, index);
		if (item != null) {
			if (query != null) {
				item.setQuery(query);
			}
			presenter.openPopup(item);
		}
	}

	/** what the handler is asked: open the article of a word (obj) of a list (arg1) at an index (arg2, -1 to look it up) */
	public static final int MSG_OPEN_WORD = 1;

	public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper(), new android.os.Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message message) {
			if (message.what != MSG_OPEN_WORD) {
				return false;
			}
			openWord((String) message.obj, message.arg1, message.arg2);
			return true;
		}
	});

	public android.os.Message obtainWordMessage(String word, int listIndex, int index) {
		return handler.obtainMessage(MSG_OPEN_WORD, listIndex, index, word);
	}

	/** Opens the article of a word of a list: the entry at index, or the nearest headword. */
	public void openWord(String word, int listIndex, int index) {
		final Dictionary dictionary = getDictionary();
		if (dictionary == null) {
			return;
		}
		final WordItem item;
		if (index >= 0) {
			item = dictionary.getWordItem(listIndex, index);
		} else {
			final int saved = dictionary.getCurrentListIndex();
			dictionary.selectWordList(listIndex);
			item = dictionary.getWordItem(word, -1, false, false);
			dictionary.selectWordList(saved);
		}
		if (item != null) {
			openItem(item);
		}
	}

	/** A word typed for a list: its article, or the nearest one, is opened. */
	public void addWord(int listIndex, String word) {
		openWord(word, listIndex, -1);
	}

	/** Writes a word the reader looked at into the history. */
	public void recordView(String word, int listIndex, int index, int sourceType) {
		getHistory().addItem(new WordItem().setWord(word).setListIndex(listIndex).setIndex(index));
	}

	/** Forgets the resource and sound bases opened for the articles; they are opened again as needed. */
	public void clearCache() {
		for (app.engine.core.ResourceHolder holder : lists.resources.values()) {
			holder.loader.close();
		}
		lists.resources.clear();
		if (soundEngine != null) {
			soundEngine.close();
			soundEngine = null;
		}
	}

	/** Opens the product's bases again. */
	public void reload() {
		load(true);
	}

	/** the sound base of the current product, opened on first use; null when it has none */
	public com.evrivo.wrappers.engine.JNIEngine soundEngine;

	public com.evrivo.wrappers.engine.JNIEngine getSoundEngine() {
		if (soundEngine == null) {
			final Product product = LaunchApplication.getCurrentProduct();
			if (product == null) {
				return null;
			}
			for (app.catalog2.ProductFile file : product.getFiles(app.catalog2.ProductFile.FileType.SOUND)) {
				final com.evrivo.wrappers.engine.JNIEngine engine = new com.evrivo.wrappers.engine.JNIEngine();
				try {
					if (DictionaryLoader.openWordBase(context, null, engine, file)) {
						engine.callbacks.dialogLauncher = this;
						soundEngine = engine;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return soundEngine;
	}

	/**
	 * Plays the pronunciation of the item's word from the product's sound base; without one, a
	 * message says the word has no sound. False when nothing is played.
	 */
	public boolean speak(WordItem item) {
		final com.evrivo.wrappers.engine.JNIEngine sounds = getSoundEngine();
		final boolean played = item != null && item.getWord() != null && sounds != null
				&& com.evrivo.wrappers.engine.JNIEngine.getNativeEngine(sounds).PlaySoundByText(sounds.getHandle(), item.getWord());
		if (!played) {
			android.widget.Toast.makeText(context, org.torrinex.dictionaries.R.string.no_sound_for_word, android.widget.Toast.LENGTH_SHORT).show();
		}
		return played;
	}

	/** the direction the item's word is shown in: its list's, else that of the session's dictionary */
	public Direction getDirection(WordItem item) {
		if (item.getDirection() != null) {
			return item.getDirection();
		}
		final Dictionary dictionary = getDictionary();
		return dictionary != null ? dictionary.getDirection() : null;
	}

	/** what plays the sounds of the online sound server (a request's handler holds it weakly) */
	public Playback playback;

	/**
	 * Plays the words' sound from the online sound server: a sound of the sound base baseId, which
	 * the device lacks (soundPos: the sound's place in the article).
	 */
	public void launch(androidx.fragment.app.FragmentActivity context, String baseId, int soundPos, String words) {
		playback = new Playback(manager, player);
		if (sound.request.SoundPlayer.instance == null) {
			sound.request.SoundPlayer.instance = new sound.request.SoundPlayer();
		}
		sound.request.SoundPlayer.instance.requestSound(context, baseId, words,
				new sound.request.SoundPlayer.SoundHandler(context, playback));
	}

	/** Plays a sound of the sound base by its index (the dictionary the article link names has one sound base). */
	public boolean playSound(int dictionaryId, int soundId) {
		final com.evrivo.wrappers.engine.JNIEngine sounds = getSoundEngine();
		if (sounds == null) {
			return false;
		}
		final com.evrivo.wrappers.engine.JNIEngine.NativeEngine jni = com.evrivo.wrappers.engine.JNIEngine.getNativeEngine(sounds);
		final String word = jni.getWordByIndex(sounds.getHandle(), soundId, 0);
		return word != null && jni.PlaySoundByText(sounds.getHandle(), word);
	}

	/** the card boxes of the current product (its flashcards), bound to the session's dictionary */
	public app.flashcards.CardBoxes flashcards;

	/**
	 * The flashcard store of the session: the current product's card boxes, read on first use;
	 * CardBoxes.EMPTY while no product's bases are open. The boxes read the dictionary through the
	 * export engine, so that the cards' pages are made apart from the screens' engines.
	 */
	public app.flashcards.CardBoxes getFlashcards() {
		final Product product = LaunchApplication.getCurrentProduct();
		final Dictionary dictionary = manager != null ? manager.getExportData() : null;
		if (product == null || dictionary == null) {
			return app.flashcards.CardBoxes.EMPTY;
		}
		if (flashcards == null || flashcards.product != product || flashcards.dictionary != dictionary) {
			flashcards = new app.flashcards.CardBoxes(product, dictionary);
		}
		return flashcards;
	}

	/** the neighbours an article swipes to when the list the reader came through gives none */
	public android.util.Pair<WordItem, WordItem> fallbackPair;

	/** the dictionary id names none of the session's own lists (a linked external dictionary) */
	public boolean isExternal(int dictionaryId) {
		return !containsList(dictionaryId);
	}

	/** the history of the current product (the words whose articles were read) */
	public app.storage.HistoryManager history;

	public app.storage.HistoryManager getHistory() {
		if (history == null) {
			history = new app.storage.HistoryManager(context);
		}
		return history;
	}

	/** The article font size changed: the article shown is laid out again with it. */
	public void onFontSizeChanged() {
		if (manager != null) {
			manager.onFontSizeChanged();
		}
		if (presenter != null && presenter.item != null) {
			presenter.show(presenter.item);
		}
	}

	/**
	 * Where an entry's word stands in a dictionary: the list shown and the index of the headword
	 * equal to it there; null when the dictionary lacks it.
	 */
	public static com.evrivo.wrappers.engine.JNIEngine.WordLocation locateEntry(Dictionary dictionary, WordItem item) {
		final int index = dictionary.findWord(item.getWord(), true);
		return index < 0 ? null : new com.evrivo.wrappers.engine.JNIEngine.WordLocation(dictionary.getCurrentListIndex(), index);
	}

	/** the player of the session's sounds */
	public AudioPlayer player;

	/**
	 * Stops the sound playing and closes the sound base, which the next sound opens again.
	 */
	public void release() {
		if (player != null)
			player.release();
		if (soundEngine != null) {
			soundEngine.close();
			soundEngine = null;
		}
	}

	/** The session as the screens' lists see it: active while its bases are loaded. */
	public static class DialogState {
		public final DialogLauncher session;

		public DialogState(DialogLauncher session) {
			this.session = session;
		}

		public boolean isActive() {
			return session.isLoaded();
		}
	}

	public final DialogState state = new DialogState(this);

	/** whether the session's dictionary has a word list of that index */
	public boolean containsList(int listIndex) {
		final Dictionary dictionary = getDictionary();
		return dictionary != null && listIndex >= 0 && listIndex < dictionary.getWordListCount();
	}

	/**
	 * The entry of the session's dictionary a favourite stands for: the headword of its word in
	 * its list; the favourite itself when the dictionary lacks it.
	 */
	public WordItem getFavouriteItem(WordItem item) {
		final Dictionary dictionary = getDictionary();
		if (dictionary == null || item == null || item.getWord() == null || item.getListIndex() < 0) {
			return item;
		}
		final int saved = dictionary.getCurrentListIndex();
		dictionary.selectWordList(item.getListIndex());
		final WordItem found = dictionary.getWordItem(item.getWord(), -1, true, false);
		dictionary.selectWordList(saved);
		return found != null ? found : item;
	}

	/**
	 * Plays the sound an article's sound block gives the address of. speaker is the voice the
	 * dictionary names for the sound's language (null for none); a recorded sound is played as it is.
	 */
	public void openUrl(String speaker, String url) {
		try {
			AudioPlayer.getInstance(context).play(context, url, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -- more members --
}

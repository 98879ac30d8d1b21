package app.dictionary;

import com.evrivo.core.Dictionary;

/**
 * The dictionaries a word list screen shows, taken from the session's opened bases.
 */
public class WordListStore {

	public final DictionaryHolder holder;

	public WordListStore(DictionaryHolder holder) {
		this.holder = holder;
	}

	/** the store of a screen that shows the word list only (no dictionary panes); it keeps no more than the base */
	public static class Simple extends WordListStore {
		public Simple(DictionaryHolder holder) {
			super(holder);
		}
	}

	/** the store the phrasebook's tablet screens get; it keeps no more than the base */
	public static class UiHandler extends WordListStore {
		public UiHandler(DictionaryHolder holder) {
			super(holder);
		}
	}

	public static WordListStore create(android.app.Activity activity, DictionaryHolder holder) {
		return app.AppSettings.getInstance().createWordListStore((com.torvibex.ActionBarActivity) activity, holder);
	}

	/** the dictionary the screen shows now */
	public Dictionary getDictionary() {
		return holder.getDictionary();
	}

	/** the dictionary of the given key */
	public Dictionary getDictionary(int key) {
		return holder.getDictionary(key);
	}

	/** the keys of the lists of this product's own base: its dictionaries and additional lists */
	public java.util.List<Integer> getLocalIds() {
		final java.util.List<Integer> ids = new java.util.ArrayList<Integer>(holder.getDictionaryIds());
		ids.addAll(holder.getAdditionalListIds());
		return ids;
	}

	/** the keys of the lists a phrasebook opens by path: its dictionaries, when the product is one */
	public java.util.List<Integer> getPhrasebookIds() {
		return DialogLauncher.ProductKind.current() == DialogLauncher.ProductKind.PHRASEBOOK
				? holder.getDictionaryIds() : java.util.Collections.<Integer>emptyList();
	}

	/** the dictionary shown goes back to the top of its selected list */
	public void refresh() {
		getDictionary().resetToRoot().resetList();
	}

	// -- more members --
}

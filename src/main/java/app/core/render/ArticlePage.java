package app.core.render;

import android.content.Context;

import app.core.render.html.ArticleRenderer;
import app.dict.render.RenderContext;
import app.dictionary.DictionaryHolder;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.torvibex.dictionary.LaunchApplication;

/**
 * An article page made from the blocks the engine sends: the item the page shows and the bases it
 * is of; the renderer makes its HTML (build, getText).
 */
public class ArticlePage extends RenderContext {

	/** What the page is of: the bases (the app's session, until init names others) and the item. */
	public static class State {
		public DictionaryHolder holder;
		public int handle;
		public WordItem item;
	}

	public final Context context;
	public final State state = new State();
	/** the style sheet the page adds to its article's styles */
	public String styleSheet = "";
	public ArticleRenderer renderer;
	public Dictionary dictionary;
	String text = "";

	public ArticlePage(Context context) {
		this.context = context;
		state.holder = LaunchApplication.instance.getDictionaryHolder();
	}

	public void init(int handle, DictionaryHolder holder) {
		state.handle = handle;
		state.holder = holder;
	}

	public void setDictionary(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public State getPage() {
		return state;
	}

	/** Makes the page show the item. */
	public void showWord(State page, WordItem item) {
		page.item = item;
	}

	/** Makes the page's HTML of the blocks held. */
	public void build() {
		text = renderer.render();
	}

	public String getText() {
		return text;
	}
}

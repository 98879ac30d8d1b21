package app.dictionary.ui.panels.toolbar;

import android.util.Pair;

import app.dictionary.DialogLauncher;
import app.dictionary.ui.TranslationFragment;
import app.engine.article.Loader;
import app.storage.FavouritesManager;
import app.storage.GameDatabase;

import com.evrivo.widget.WebView;
import com.torvibex.ActionBarActivity;

/**
 * The screen part that shows an article, as its toolbar, menu and search panels see it.
 */
public interface ArticleHost {

	ActionBarActivity getActionBarActivity();

	DialogLauncher getManager();

	Loader getPresenter();

	WebView getWebView();

	/** shown on its own screen (with the action bar's article toolbar), not in a pane */
	boolean isStandalone();

	boolean isSwipeEnabled();

	/** null when the article has no parts to hide; else whether they are hidden */
	Boolean getBlocksHidden();

	/** the first sound of the article, (dictionary id, sound id), or null */
	Pair<Integer, Integer> getSelectionRange();

	/** the first link into a linkable dictionary, (dictionary id, word id), or null */
	Pair<Integer, Integer> getHighlightRange();

	FavouritesManager getCacheManager();

	GameDatabase getDatabase();

	TranslationFragment.TranslationCallbacks getCallbacks();

	/** the morphology of the bases the article comes from, or null where none is open */
	app.morphology.MorphologyLookup getMorphology();
}

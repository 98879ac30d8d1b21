package app.engine.article;

import android.view.View;

import com.evrivo.core.WordItem;

import org.json.JSONObject;

/**
 * What the article presenter tells the screen that shows it. Calls come on the UI thread, except
 * onJsonReceived, which the page's script sends.
 */
public interface PresenterCallback {

	/** an article couldn't be shown: msg is a string id, text the word asked for */
	void onLoadError(int msg, String text);

	/** the presenter starts loading the article of item */
	void onWordLoaded(WordItem item);

	/** a popup article is ready: its item, title and page */
	void onArticleLoaded(WordItem item, String title, String html, ArticleContent content);

	/** the main article's page is ready to be shown */
	void onSearchResult(String html, ArticleContent content);

	/** the page's script sent a message */
	void onJsonReceived(JSONObject json);

	/** the page's buttons */
	void onAddFavorite();

	void onRemoveFavorite();

	void onMorphology();

	void onVoice();

	/** true while links of the page must not be followed */
	boolean isNavigationLocked();

	/** the view the article is shown in */
	View getContentView();

	/** the page asks to close the dialog it was shown in */
	void onDismiss();
}

package app.engine.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.dictionary.AudioPlayer;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryStore;
import app.navigation.ContentType;
import app.navigation.NavigationTarget;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.TranslationImageActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.torrinex.dictionaries.R;

import java.util.LinkedList;

/**
 * The article presenter: shows the articles of the session's dictionary in a web view. It renders
 * an item's article (ArticleContent), hands the page to its callback (or loads it itself), keeps
 * the articles read for back and forward, and follows the page's links: cross-references
 * ("cref:"), links to entries ("link:"), sounds ("sound:") and pictures ("img:").
 */
public class Loader {

	/** the address the article pages are loaded at */
	public static final String BASE_URL = "shdd:/translation";

	/** Adds to an article's page, and receives popup articles, for pages other than articles. */
	public interface ScriptLoader {
		/** markup put at the end of the page's body */
		String getScript(Loader loader, ArticleContent content);

		/** a popup article is ready */
		void onPopupLoaded(String title, String html);
	}

	/** The loading of one article; cancelled when another replaces it. */
	public static class Task implements Runnable {
		public final Loader loader;
		public final WordItem item;
		public final boolean popup;
		public boolean cancelled;

		public Task(Loader loader, WordItem item, boolean popup) {
			this.loader = loader;
			this.item = item;
			this.popup = popup;
		}

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			if (loader.task == this) {
				loader.task = null;
			}
			loader.render(item, popup);
		}

		public static void cancel(Task task) {
			task.cancelled = true;
			task.loader.handler.removeCallbacks(task);
			if (task.loader.task == task) {
				task.loader.task = null;
			}
		}
	}

	/** Consumes the article's touches while the screen is in edit mode. */
	public static class TouchLocker implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return true;
		}
	}

	/** The page's messages to the application ("shdd" in the page's script). */
	public static class PageBridge {
		public final Loader loader;

		public PageBridge(Loader loader) {
			this.loader = loader;
		}

		@JavascriptInterface
		public void post(String json) {
			if (loader.callback == null) {
				return;
			}
			try {
				loader.callback.onJsonReceived(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** Follows the page's links through the presenter. */
	public static class LinkClient extends WebViewClient {
		public final Loader loader;

		public LinkClient(Loader loader) {
			this.loader = loader;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return loader.openUrl(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// an emptied view has no content, so only an article's page counts
			loader.onPageShown();
		}
	}

	/** Clicks on cross-references and the calls the screen makes into the page. */
	public static final String PAGE_SCRIPT = "<script>"
			+ "document.addEventListener('click',function(e){var t=e.target;"
			+ "while(t&&!(t.hasAttribute&&t.hasAttribute('shdd-cref')))t=t.parentNode;"
			+ "if(t){e.preventDefault();window.location='cref:'+encodeURIComponent(t.textContent);}});"
			+ "function HideBlocks(){var s=document.querySelectorAll('.switch .state');"
			+ "for(var i=0;i<s.length;i++)s[i].style.display=i==0?'':'none';}"
			+ "function ShowBlocks(){var s=document.querySelectorAll('.switch .state');"
			+ "for(var i=0;i<s.length;i++)s[i].style.display='';}"
			+ "</script>";

	public final Fragment owner;
	public final ActionBarActivity activity;
	public final DialogLauncher session;
	public WebView webView;
	public final boolean supportsPrint;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final View.OnTouchListener touchLocker = new TouchLocker();
	/** the item whose article is shown, and its content once rendered */
	public WordItem item;
	public ArticleContent content;
	public String articleTitle;
	public PresenterCallback callback;
	public ScriptLoader scriptLoader;
	public AudioPlayer player;
	public Task task;
	/** the articles read before the current one, and those gone back from; the latest first */
	public final LinkedList<WordItem> backStack = new LinkedList<>();
	public final LinkedList<WordItem> forwardStack = new LinkedList<>();

	public Loader(Fragment owner, ActionBarActivity activity, DialogLauncher session, WebView webView, boolean supportsPrint) {
		this.owner = owner;
		this.activity = activity;
		this.session = session;
		this.webView = webView;
		this.supportsPrint = supportsPrint;
	}

	/** Sets up the web view for articles and the player for their sounds. */
	public void init() {
		player = AudioPlayer.getInstance(activity);
		if (webView != null) {
			attach(webView);
		}
	}

	/** The settings and handlers every article page needs. */
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public static void configure(Context context, WebView webView) {
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setDefaultFontSize(DictionaryStore.fontSize > 0 ? DictionaryStore.fontSize : settings.getDefaultFontSize());
	}

	/** Sets up the web view this presenter shows articles in: its link handling and page bridge. */
	@SuppressLint("JavascriptInterface")
	public void attach(WebView view) {
		webView = view;
		configure(activity, view);
		view.setWebViewClient(new LinkClient(this));
		view.addJavascriptInterface(new PageBridge(this), "shdd");
	}

	public void setScriptLoader(ScriptLoader loader) {
		scriptLoader = loader;
	}

	/** Loads a page of markup into a web view. */
	public static void loadContent(WebView webView, String html) {
		webView.loadDataWithBaseURL(BASE_URL, html, "text/html", "utf-8", BASE_URL);
	}

	/** Empties the web view. */
	public void clear(WebView view) {
		view.loadDataWithBaseURL("shdd:/clear", "", "text/html", "utf-8", null);
		item = null;
		content = null;
		articleTitle = null;
	}

	/** Opens the article of an item; the one shown before goes to the back list. */
	public void open(WordItem next) {
		if (next == null) {
			return;
		}
		if (item != null && !isSameArticle(item, next)) {
			backStack.addFirst(item);
			forwardStack.clear();
		}
		show(next);
	}

	/** Shows the article of an item again or anew, leaving the back list as it is. */
	public void show(WordItem next) {
		if (next == null) {
			return;
		}
		if (task != null) {
			Task.cancel(task);
		}
		item = next;
		if (callback != null) {
			callback.onWordLoaded(next);
		}
		task = new Task(this, next, false);
		handler.post(task);
	}

	/** Opens the article of an item in the popup over the article. */
	public void openPopup(WordItem popupItem) {
		if (popupItem != null) {
			handler.post(new Task(this, popupItem, true));
		}
	}

	public boolean canGoBack() {
		return !backStack.isEmpty();
	}

	public boolean canGoForward() {
		return !forwardStack.isEmpty();
	}

	public void goBack() {
		if (canGoBack()) {
			if (item != null) {
				forwardStack.addFirst(item);
			}
			show(backStack.removeFirst());
		}
	}

	public void goForward() {
		if (canGoForward()) {
			if (item != null) {
				backStack.addFirst(item);
			}
			show(forwardStack.removeFirst());
		}
	}

	/** Runs a command of the page's script. */
	public void execute(String command) {
		if (webView != null) {
			webView.loadUrl("javascript:" + command);
		}
	}

	/**
	 * The article's page is shown: the callback gets the page's state, whether actions are allowed
	 * ("context") and its switches (none in the pages here).
	 */
	public void onPageShown() {
		if (callback == null || content == null) {
			return;
		}
		try {
			final JSONObject context = new JSONObject().put("no_actions", item == null || item.isLocked());
			callback.onJsonReceived(new JSONObject().put("event", "shown").put("context", context)
					.put("switches", new org.json.JSONArray()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A message of the page: its "action" is one of the page's buttons. */
	public void handleJson(JSONObject json) {
		if (callback == null) {
			return;
		}
		final String action = json.optString("action");
		if ("favorites_add".equals(action)) {
			callback.onAddFavorite();
		} else if ("favorites_del".equals(action)) {
			callback.onRemoveFavorite();
		} else if ("morpho".equals(action)) {
			callback.onMorphology();
		} else if ("voice".equals(action)) {
			callback.onVoice();
		} else if ("dismiss".equals(action)) {
			callback.onDismiss();
		}
	}

	static boolean isSameArticle(WordItem a, WordItem b) {
		return a.getListIndex() == b.getListIndex() && a.getIndex() == b.getIndex()
				&& TextUtils.equals(a.getWord(), b.getWord());
	}

	/** the dictionary an item's article comes from */
	public Dictionary getDictionary(WordItem of) {
		final Dictionary dictionary = session.getDictionary(session.getDictionaryKey(of));
		return dictionary != null ? dictionary : session.getDictionary();
	}

	/**
	 * Renders an item's article and gives the page to the callback (or shows it, without one).
	 */
	public void render(WordItem of, boolean popup) {
		final Dictionary dictionary = getDictionary(of);
		final ArticleContent article = dictionary != null ? ArticleContent.load(activity, dictionary, of) : null;
		if (article == null) {
			if (callback != null && !popup) {
				callback.onLoadError(R.string.shdd_no_article, of.getWord());
			}
			return;
		}
		final String page = page(article);
		if (popup) {
			if (callback != null) {
				callback.onArticleLoaded(of, article.getTitle(), page, article);
			} else if (scriptLoader != null) {
				scriptLoader.onPopupLoaded(article.getTitle(), page);
			}
			return;
		}
		content = article;
		articleTitle = article.getTitle();
		of.hasHideBlocks = article.hasHideBlocks();
		if (webView != null) {
			// the font size may have changed since the view was set up
			configure(activity, webView);
		}
		if (callback != null) {
			callback.onSearchResult(page, article);
		} else if (webView != null) {
			loadContent(webView, page);
		}
	}

	/** the article's page with the presenter's script (and the script loader's additions) */
	public String page(ArticleContent article) {
		String html = article.getHtml();
		html = html.replace("</head>", PAGE_SCRIPT + "</head>");
		if (scriptLoader != null) {
			final String script = scriptLoader.getScript(this, article);
			if (script != null) {
				html = html.replace("</body>", script + "</body>");
			}
		}
		return html;
	}

	/**
	 * Follows a link of the page; false leaves the address to the web view.
	 */
	public boolean openUrl(String url) {
		if (url == null) {
			return false;
		}
		final Uri uri = Uri.parse(url);
		final String scheme = uri.getScheme();
		if ("cref".equals(scheme)) {
			final String text = Uri.decode(url.substring("cref:".length())).trim();
			if (callback != null && callback.isNavigationLocked() || TextUtils.isEmpty(text) || item == null) {
				return true;
			}
			final Dictionary dictionary = getDictionary(item);
			final WordItem word;
			if (dictionary != null) {
				dictionary.selectWordList(item.getListIndex());
				final int index = dictionary.findWord(text, true);
				word = dictionary.createWordItem(text, index, true);
			} else {
				word = new WordItem().setWord(text);
			}
			if (session.listener != null) {
				session.listener.onWordClicked(word, text);
			}
			return true;
		}
		if ("link".equals(scheme)) {
			if (callback != null && callback.isNavigationLocked()) {
				return true;
			}
			final NavigationTarget target = new NavigationTarget(ContentType.ARTICLE, Integer.parseInt(uri.getPathSegments().get(0)),
					Integer.parseInt(uri.getQueryParameter("id")), uri.getQueryParameter("highlight"));
			if (session.listener != null) {
				session.listener.onLinkClicked(target);
			}
			return true;
		}
		if ("sound".equals(scheme)) {
			playSound(activity, session, Integer.parseInt(uri.getPathSegments().get(0)),
					Integer.parseInt(uri.getQueryParameter("id")), uri.getQueryParameter("lang"));
			return true;
		}
		if ("extsnd".equals(scheme)) {
			playExternalSound(activity, session, uri, Integer.parseInt(uri.getPathSegments().get(0)), uri.getQueryParameter("extDixtId"));
			return true;
		}
		if ("button".equals(scheme)) {
			// a button of the article: its word forms, its sound
			final String button = url.substring("button:".length());
			if (callback != null && button.startsWith("wordforms")) {
				callback.onMorphology();
			} else if (callback != null && "sound_button".equals(button)) {
				callback.onVoice();
			}
			return true;
		}
		if ("img".equals(scheme) || "extimage".equals(scheme)) {
			activity.startActivity(new Intent(activity, TranslationImageActivity.class).putExtra("tag", scheme).putExtra("url", url));
			return true;
		}
		return false;
	}

	/**
	 * Plays a sound of a sound base that comes apart from the dictionary (an "extsnd" link: the
	 * sound's index under "id", its text under "text"); the session has the one sound base of the
	 * product. Without one on the device, the online sound server plays it.
	 */
	public static void playExternalSound(ActionBarActivity activity, DialogLauncher session, android.net.Uri uri, int dictionaryId, String soundBaseId) {
		if (session.getSoundEngine() == null) {
			sound.request.SoundPlayer.showSoundDialog(activity, Integer.parseInt(uri.getQueryParameter("id")), soundBaseId,
					uri.getQueryParameter("text"));
			return;
		}
		session.playSound(dictionaryId, Integer.parseInt(uri.getQueryParameter("id")));
	}

	/** Plays a sound of a dictionary through the session. */
	public static void playSound(ActionBarActivity activity, DialogLauncher session, int dictionaryId, int soundId, String lang) {
		session.playSound(dictionaryId, soundId);
	}
}

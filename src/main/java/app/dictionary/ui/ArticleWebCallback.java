package app.dictionary.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.fragment.app.Fragment;

import app.core.article.ArticleHelper;
import app.core.article.Loader;
import app.core.article.PresenterCallback;
import app.AppSettings;
import app.dictionary.DialogLauncher;
import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.TranslationSwipeFragment;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;
import org.json.JSONObject;

/**
 * Loader callbacks for the translation fragment. Most of them return early when the fragment or
 * its activity is finishing, or when the content is hidden.
 */
public class ArticleWebCallback extends Loader {
    public final TranslationFragment host;

    public ArticleWebCallback(TranslationFragment host, ActionBarActivity activity, DialogLauncher l, WebView w, boolean supportsPrint, PresenterCallback presenterCallback) {
        super(activity, l, w, supportsPrint, presenterCallback);
        this.host = host;
    }

    @Override
    public void onLoadError(int msg, final String text) {
        // Editing is switched off after a failed load. Callbacks are optional and may be null.
        host.setEditMode(false);
        if (null != host.getCallbacks()) {
            host.getCallbacks().onLoadError(msg, text);
        }
    }

    @Override
    public void onWordLoaded(final WordItem item) {
        if (TranslationFragment.isContentHiddenOf(host)) {
            return;
        }
        TranslationFragment.stopPresenterOf(host);
        host.setEditMode(true);
        if (AppSettings.getInstance().isWordOfDayEnabled()) {
            // Only the swipe fragment has the word-of-day header. It is shown when the loaded word
            // equals the word of the day.
            final Fragment other = host.l().m().a(R.id.translation_fragment);
            if (other instanceof TranslationSwipeFragment) {
                final TextView header = (TextView) ((TranslationSwipeFragment) other).getSwitcherHelper().getCurrentPage().headerView.findViewById(R.id.header_word_of_day);
                header.setVisibility(item.getWord().equals(TranslationFragment.getWordOfTheDay().getWord()) ? View.VISIBLE : View.GONE);
            }
        }
        host.loadingView.setTag(item);
        // The item is stored on the loading view's tag before the delayed task is posted, 1111 ms
        // ahead.
        TranslationFragment.getHandlerOf(host).postDelayed(new DelayedLoadRunnable(this), 1111);
        if (null != TranslationFragment.getTabsControllerOf(host)) {
            TranslationFragment.getTabsControllerOf(host).currentItem = item;
        }
        if (null != host.getCallbacks()) {
            host.getCallbacks().onWordLoaded(item);
        }
    }

    @Override
    public void onArticleLoaded(WordItem item, String query, String title, ArticleHelper helper) {
        TranslationFragment.showPopupFor(host, item, query, title);
        if (null != TranslationFragment.getPopupPresenterOf(host)) {
            TranslationFragment.getPopupPresenterOf(host).helper = helper;
        }
    }

    @Override
    public void onSearchResult(String text, ArticleHelper helper) {
        if (TranslationFragment.isFinishingOf(host) || host.l().isFinishing()) {
            return;
        }

        if (!host.getDictionaryManager().isReady()) {
            return;
        }
        // Both ranges are computed synchronously from the article text before the hidden-content
        // check, so they are set even when nothing is shown. Either may be null.
        TranslationFragment.setSelectionRange(host, new SelectionMatchCallable(this, text).call());
        TranslationFragment.setHighlightRange(host, new LinkMatchCallable(this, text).call());
        if (TranslationFragment.isContentHiddenOf(host)) {
            return;
        }

        TranslationFragment.updateFreeDaysBannerOf(host);
        TranslationFragment.updateDemoViewOf(host);
        Loader presenter = host.getPresenter();
        // Any running load task is cancelled before the new text is loaded into the same web view.
        if (null != presenter.loadTask) {
            Loader.LoadTask.cancel(presenter.loadTask);
        }
        Loader.loadContent(presenter.webView, text);
        host.getPresenter().helper = helper;
        if (null != host.getCallbacks()) {
            host.getCallbacks().onArticleShown(host.getPresenter().articleTitle);
        }
    }

    @Override
    public void onJsonReceived(final JSONObject json) {
        if (null == host.l() || host.l().isFinishing() || TranslationFragment.isFinishingOf(host)) {
            return;
        }
        if (TranslationFragment.isContentHiddenOf(host)) {
            return;
        }
        // The JSON is handled on the UI thread, and JsonDispatchRunnable repeats these checks
        // there.
        host.l().runOnUiThread(new JsonDispatchRunnable(this, json));
    }

    @Override
    public void onAddFavorite() {
        host.b(new ActionMenuItem(host.l(), 0, R.id.favorites_add, 0, 0, null));
    }

    /**
     * This callback never locks navigation.
     */
    @Override
    public boolean isNavigationLocked() {
        return false;
    }

    @Override
    public void onRemoveFavorite() {
        host.b(new ActionMenuItem(host.l(), 0, R.id.favorites_del, 0, 0, null));
    }

    @Override
    public View getContentView() {
        return host.S();
    }

    @Override
    public void onMorphology() {
        host.b(new ActionMenuItem(host.l(), 0, R.id.morpho, 0, 0, null));
    }

    @Override
    public void onDismiss() {
        // The dismissal is posted to the UI thread, where DismissDialogRunnable checks the
        // finishing state again.
        if (null != host.l() && !TranslationFragment.isFinishingOf(host) && !host.l().isFinishing()) {
            host.l().runOnUiThread(new DismissDialogRunnable(this));
        }
    }

    @Override
    public void onVoice() {
        host.b(new ActionMenuItem(host.l(), 0, R.id.voice, 0, 0, null));
    }
}

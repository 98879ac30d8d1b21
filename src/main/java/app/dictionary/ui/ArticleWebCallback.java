/*
 * Receives the article presenter's events and turns them into updates on the host
 * TranslationFragment. A loaded word switches edit mode on, is recorded in history, toggles the
 * word-of-the-day header, schedules a delayed load and updates the title. A search result sets the
 * selection and highlight ranges, cancels the presenter's running task and loads the text into the
 * presenter's web view. JSON and dismiss events are re-posted to the UI thread through runnables
 * that check the fragment's state again before acting. Favorite, morphology and voice requests are
 * replayed as synthetic ActionMenuItem selections, so they go through the host's normal menu
 * handling.
 */
package app.dictionary.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.fragment.app.Fragment;

import app.engine.article.ArticleContent;
import app.engine.article.Loader;
import app.engine.article.PresenterCallback;
import app.AppSettings;
import com.torvibex.dictionary.TranslationSwipeFragment;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;
import org.json.JSONObject;

public class ArticleWebCallback implements PresenterCallback {
    public final TranslationFragment host;

    public ArticleWebCallback(TranslationFragment host) {
        this.host = host;
    }

    @Override
    public void onLoadError(int msg, final String text) {
        // Edit mode is switched off before the error is forwarded. With no callbacks registered,
        // the error only changes the mode.
        host.setEditMode(false);
        if (null != host.getCallbacks()) {
            host.getCallbacks().onAction(msg, text);
        }
    }

    @Override
    public void onWordLoaded(final WordItem item) {
        // While the fragment's content is hidden, the word is dropped entirely: the presenter is
        // not stopped, no history entry is made and the title is not changed.
        if (TranslationFragment.isContentHiddenOf(host)) {
            return;
        }
        TranslationFragment.stopPresenterOf(host);
        host.setEditMode(true);
        // A word shown in an article goes to the history, unless it is only a preview.
        if (!item.skipHistory) {
            host.recordWordView(item);
        }
        if (AppSettings.getInstance().isWordOfDayEnabled()) {
            // The header lives in another fragment. It is touched only when the fragment at
            // R.id.translation_fragment is a TranslationSwipeFragment, and the lookup uses the
            // layout of its current holder.
            final Fragment other = host.getActionBarActivity().getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
            if (other instanceof TranslationSwipeFragment) {
                final TextView header = (TextView) ((TranslationSwipeFragment) other).getSwitcherHelper().getCurrentHolder().layout.findViewById(R.id.header_word_of_day);
                // The comparison is String.equals, so it is exact and case-sensitive. For example,
                // "Apple" against "apple" hides the header.
                header.setVisibility(item.getWord().equals(TranslationFragment.wordOfTheDay().getWord()) ? View.VISIBLE : View.GONE);
            }
        }
        // The item is set as the loading view's tag before the DelayedLoadRunnable is posted. The
        // tag is therefore in place when the runnable runs 1111 ms later on the fragment's
        // handler.
        host.mMainLoading.setTag(item);
        TranslationFragment.handlerOf(host).postDelayed(new DelayedLoadRunnable(this), 1111);
        // The tabs controller is optional. When it is present, its current item becomes this word.
        if (null != TranslationFragment.tabsControllerOf(host)) {
            TranslationFragment.tabsControllerOf(host).current = item;
        }
        TranslationFragment.updateTitleFor(host, item);
        if (null != host.getCallbacks()) {
            host.getCallbacks().onItemShown(item);
        }
    }

    @Override
    public void onArticleLoaded(WordItem item, String query, String title, ArticleContent helper) {
        // The popup is shown first, and the content helper is attached only if a popup presenter
        // exists afterwards.
        TranslationFragment.showPopupOf(host, item, query, title);
        if (null != TranslationFragment.popupPresenterOf(host)) {
            TranslationFragment.popupPresenterOf(host).content = helper;
        }
    }

    @Override
    public void onSearchResult(String text, ArticleContent helper) {
        // Results are dropped while the menu is locked, while the activity is finishing, or while
        // the manager is not ready.
        if (TranslationFragment.isMenuLockedOf(host) || host.getActionBarActivity().isFinishing()) {
            return;
        }

        if (!host.getManager().isReady()) {
            return;
        }
        // Both ranges are computed from the raw article text. LinkMatchCallable yields null when
        // no link qualifies.
        TranslationFragment.setSelectionRange(host, new SelectionMatchCallable(this, text).call());
        TranslationFragment.setHighlightRange(host, new LinkMatchCallable(this, text).call());
        // Block visibility is updated before the hidden check, so ranges and blocks are refreshed
        // even when the article itself is not loaded.
        TranslationFragment.updateBlocksHiddenOf(host);
        if (TranslationFragment.isContentHiddenOf(host)) {
            return;
        }

        TranslationFragment.refreshPromoOf(host);
        TranslationFragment.updateDemoLayoutOf(host);
        Loader presenter = host.getPresenter();
        // A task still held by the presenter is cancelled before the new text is loaded into its
        // web view.
        if (null != presenter.task) {
            Loader.Task.cancel(presenter.task);
        }
        Loader.loadContent(presenter.webView, text);
        // The content helper is attached after loading starts. Callbacks are then told the
        // presenter's article title.
        host.getPresenter().content = helper;
        if (null != host.getCallbacks()) {
            host.getCallbacks().onArticleShown(host.getPresenter().articleTitle);
        }
    }

    @Override
    public void onJsonReceived(final JSONObject json) {
        // These are the same guards as for search results, plus a null check on the activity.
        if (null == host.getActionBarActivity() || host.getActionBarActivity().isFinishing() || TranslationFragment.isMenuLockedOf(host)) {
            return;
        }
        if (TranslationFragment.isContentHiddenOf(host)) {
            return;
        }
        // The JsonDispatchRunnable repeats these checks on the UI thread, because the state can
        // change between posting and running.
        host.getActionBarActivity().runOnUiThread(new JsonDispatchRunnable(this, json));
    }

    @Override
    public void onAddFavorite() {
        // A throwaway menu item with the favorites_add id is routed through onOptionsItemSelected,
        // reusing the host's menu handling.
        host.onOptionsItemSelected(new ActionMenuItem(host.getActionBarActivity(), 0, R.id.favorites_add, 0, 0, null));
    }

    @Override
    public boolean isNavigationLocked() {
        // This callback never locks navigation.
        return false;
    }

    @Override
    public void onRemoveFavorite() {
        host.onOptionsItemSelected(new ActionMenuItem(host.getActionBarActivity(), 0, R.id.favorites_del, 0, 0, null));
    }

    @Override
    public View getContentView() {
        return host.getView();
    }

    @Override
    public void onMorphology() {
        host.onOptionsItemSelected(new ActionMenuItem(host.getActionBarActivity(), 0, R.id.morpho, 0, 0, null));
    }

    @Override
    public void onDismiss() {
        // Dismissal only refreshes the options menu, and it is posted only while an activity
        // exists, is not finishing and the menu is unlocked.
        if (null != host.getActionBarActivity() && !TranslationFragment.isMenuLockedOf(host) && !host.getActionBarActivity().isFinishing()) {
            host.getActionBarActivity().runOnUiThread(new DismissDialogRunnable(this));
        }
    }

    @Override
    public void onVoice() {
        host.onOptionsItemSelected(new ActionMenuItem(host.getActionBarActivity(), 0, R.id.voice, 0, 0, null));
    }
}

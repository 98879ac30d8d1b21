/*
 * Reloads the owner's current word item in the current article mode. It then invalidates the
 * options menu so the menu is rebuilt for the reloaded article.
 */
package app.dictionary.ui;

import app.AppSettings;
import app.catalog.AppUtils;

public class ReloadArticleTask implements Runnable {

    public final TranslationFragment owner;

    public ReloadArticleTask(TranslationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.reloadArticle(owner.getActivity(), owner.k(), TranslationFragment.getWordItem(owner), AppSettings.getInstance().getArticleMode());
        owner.getActionBarActivity().supportInvalidateOptionsMenu();
    }
}

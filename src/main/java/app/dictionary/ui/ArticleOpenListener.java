package app.dictionary.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Favourites changed on another screen: the article reads them again, updates its menu and checks
 * that its marked selection still stands.
 */
public class ArticleOpenListener extends BroadcastReceiver {
    public final TranslationFragment fragment;

    public ArticleOpenListener(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.getCacheManager() == null || fragment.getActionBarActivity() == null) {
            return;
        }
        fragment.getCacheManager().load();
        fragment.getActionBarActivity().supportInvalidateOptionsMenu();
        if (fragment.getPresenter() != null && fragment.getPresenter().content != null && fragment.getItemArg() != null) {
            fragment.checkItemSelection();
        }
    }
}

package app.dictionary.ui;

import app.catalog.BillingHelper;

/**
 * Purchases restored from a demo article: the article is shown again, unlocked if it now is.
 */
public class RestoreRefreshListener implements BillingHelper.RestoreListener {
    public final TranslationFragment fragment;

    public RestoreRefreshListener(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRestoreFinished(boolean restored) {
        if (restored && fragment.getActionBarActivity() != null) {
            fragment.refreshCurrentItem();
            fragment.getActionBarActivity().supportInvalidateOptionsMenu();
        }
    }
}

package app.dictionary.ui;

import android.view.View;

/**
 * Shows the loading overlay when an article takes long: posted as its word starts loading, it does
 * nothing once the article is shown or another word is loading.
 */
public class DelayedLoadRunnable implements Runnable {
    public final ArticleWebCallback host;

    public DelayedLoadRunnable(ArticleWebCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        final TranslationFragment fragment = host.host;
        final View loading = fragment.mMainLoading;
        if (loading == null || fragment.getPresenter() == null || !fragment.editMode
                || loading.getTag() != fragment.getPresenter().item || fragment.getPresenter().task == null) {
            return;
        }
        loading.setVisibility(View.VISIBLE);
        final View progress = loading.findViewById(org.torrinex.dictionaries.R.id.progress);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }
}

package app.dictionary.ui;

import android.view.View;

import com.torvibex.container.Utils;

/**
 * The restore button of a demo article's banner: the reader's purchases are restored.
 */
public class ArticleMenuClickListener implements View.OnClickListener {
    public final TranslationFragment fragment;

    public ArticleMenuClickListener(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Utils.restorePurchases(fragment.getActionBarActivity(), false, new RestoreRefreshListener(fragment));
    }
}

package app.dictionary.ui;

import app.dialogs.CrossRefDialog;
import app.navigation.ContentType;
import app.navigation.NavigationTarget;

import com.evrivo.core.WordItem;

/**
 * The reference chosen in the cross-reference dialog is opened as a link of the article.
 */
public class CrossRefCallback implements CrossRefDialog.WordItemListener {
    public final TranslationFragment fragment;

    public CrossRefCallback(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWordSelected(WordItem item) {
        fragment.crossRefDialog = null;
        fragment.onLinkClicked(new NavigationTarget(ContentType.ARTICLE, item.getListIndex(), item.getIndex(), null));
    }
}

package app.dictionary.ui;

import app.dictionary.ui.panels.toolbar.TabsController;

import com.evrivo.core.WordItem;

/**
 * A tab of the article's tab strip was chosen: its article is opened.
 */
public class TabsCallback implements TabsController.Callback {
    public final TranslationFragment fragment;

    public TabsCallback(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(WordItem item) {
        fragment.getManager().openItem(item);
    }
}

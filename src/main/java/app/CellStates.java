package app;

import app.base.ui.ImageLoader;

import com.evrivo.core.WordItem;

/**
 * The picture grid's cells whose pictures are decoded at once and cached: the categories, few
 * and shown again on every level; the words' pictures load in the background.
 */
public class CellStates implements ImageLoader.Filter {

    public final WordListCatalogHelper settings;

    public CellStates(WordListCatalogHelper settings) {
        this.settings = settings;
    }

    @Override
    public boolean accepts(WordItem item) {
        return item.isFolder();
    }
}

/*
 * Routes a tap on the picture grid to its fragment. The tapped entry is read back from the helper
 * by position, and only a word entry changes the selection and opens.
 */
package app.dictionary.ui2;

import android.view.View;

import app.dictionary.adapter.SelectionHelper;

import com.evrivo.core.WordItem;

/**
 * A picture was tapped: it becomes the selected one and its word opens.
 */
public class PictureItemClickListener implements SelectionHelper.ItemClickListener {
    public final PictureDictionaryFragment owner;

    public PictureItemClickListener(PictureDictionaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(SelectionHelper helper, View view, int position, long id) {
        final Object item = helper.getItemAt(position);
        // Entries of other types do nothing. The selection is stored before the word opens.
        if (item instanceof WordItem) {
            PictureDictionaryFragment.setSelectedPosition(owner, position);
            PictureDictionaryFragment.openWordItem(owner, (WordItem) item);
        }
    }
}

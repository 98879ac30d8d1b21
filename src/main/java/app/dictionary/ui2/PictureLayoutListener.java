package app.dictionary.ui2;

import android.view.ViewTreeObserver;

/**
 * Waits for the layout after a configuration change, then gives the picture grid the columns of
 * the new screen and the selected picture back into view.
 */
public class PictureLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    public final PictureDictionaryFragment owner;
    public final ViewTreeObserver observer;

    public PictureLayoutListener(PictureDictionaryFragment owner, ViewTreeObserver observer) {
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        owner.applyColumnCount();
        PictureDictionaryFragment.getListView(owner).setSelection(PictureDictionaryFragment.getSelectedPosition(owner));
        return true;
    }
}

package app;

import android.view.ViewTreeObserver;

import app.dictionary.adapter.SelectionHelper;

/**
 * Waits for the layout of a grid whose column count was just set, then brings the checked cell
 * back into view; it runs once.
 */
public class RestoreGridSelectionListener implements ViewTreeObserver.OnPreDrawListener {

    public final SelectionHelper selection;

    public RestoreGridSelectionListener(SelectionHelper selection) {
        this.selection = selection;
    }

    @Override
    public boolean onPreDraw() {
        final ViewTreeObserver observer = selection.getContainer().getViewTreeObserver();
        if (observer.isAlive())
            observer.removeOnPreDrawListener(this);
        final int position = selection.getCheckedPosition();
        if (position >= 0)
            selection.setSelection(position);
        return true;
    }
}

/*
 * Adapts a ReorderGridLayout to the SelectionHelper interface, so list code can drive a grid that
 * its parent view scrolls. Choice, adapter, empty-view and child calls go straight to the grid.
 * Click and long-click listeners are wrapped in GridClickForwarder, so they receive this helper
 * instead of the grid. Scroll offsets, saved state and scroll events all go through the grid's
 * direct parent (getScroller). GridScrollForwarder turns that parent's pixel offset into
 * list-style counts with findFirstVisible, and scrolls are posted to the parent rather than done
 * at once.
 */
package app.dictionary.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import app.AppSettings;

import com.pons.bildwoerterbuch.view.ReorderGridLayout;

/**
 * Selection helper of a grid that an enclosing scroll view scrolls. Scroll positions and scroll
 * events are those of that scroll view.
 */
public class ReorderGridSelectionHelper extends SelectionHelper {

    public final ReorderGridLayout grid;

    public ReorderGridSelectionHelper(ReorderGridLayout grid) {
        super(grid);
        this.grid = grid;
    }

    @Override
    public void clearChoices() {
        grid.clearChoices();
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        grid.setItemChecked(position, value);
    }

    /**
     * Restores what saveState gave: the checked position and the scroll offset.
     */
    @Override
    public void restoreState(Parcelable state) {
        // A state of any other type, or null (instanceof is false for null), leaves the grid and
        // scroll offset unchanged.
        if (!(state instanceof Bundle)) {
            return;
        }
        final Bundle bundle = (Bundle) state;
        // The keys "checked" and "scrollY" must match the ones saveState writes; a bundle without
        // "checked" gives INVALID_POSITION.
        grid.setCheckedPosition(bundle.getInt("checked", AbsListView.INVALID_POSITION));
        final View scroller = getScroller();
        if (scroller != null) {
            final int scrollY = bundle.getInt("scrollY", 0);
            // Posted, so the scroll runs later from the scroller's message queue instead of inside
            // this call.
            scroller.post(new ScrollToRunnable(scroller, scrollY));
        }
    }

    @Override
    public Parcelable saveState() {
        final Bundle bundle = new Bundle();
        // Reads the grid's checkedPosition field directly, while getCheckedPosition asks
        // getCheckedItemPosition.
        bundle.putInt("checked", grid.checkedPosition);
        final View scroller = getScroller();
        // Without a parent view the offset is saved as 0, so a later restore scrolls to the top.
        bundle.putInt("scrollY", scroller != null ? scroller.getScrollY() : 0);
        return bundle;
    }

    @Override
    public void setOnItemClickListener(final ItemClickListener listener) {
        // A null listener clears the grid's listener; otherwise only the click slot of the
        // forwarder is filled.
        grid.setOnItemClickListener(listener == null ? null : new GridClickForwarder(this, listener, null));
    }

    @Override
    public void setOnItemLongClickListener(final ItemLongClickListener listener) {
        // Same as for clicks, but only the long-click slot is filled.
        grid.setOnItemLongClickListener(listener == null ? null : new GridClickForwarder(this, null, listener));
    }

    @Override
    public void setOnScrollListener(final ScrollListener listener) {
        final View scroller = getScroller();
        // If the grid has no parent view the listener is dropped; View.setOnScrollChangeListener
        // needs API level 23.
        if (scroller != null) {
            scroller.setOnScrollChangeListener(listener == null ? null : new GridScrollForwarder(this, listener));
        }
    }

    @Override
    public void setAdapter(final DictionaryItemAdapter adapter) {
        grid.setAdapter(adapter);
        // The adapter is also registered with the app settings, as for list views.
        if (adapter != null) {
            // Only a non-null adapter is registered.
            AppSettings.getInstance().registerAdapter(adapter);
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return grid.getAdapter();
    }

    @Override
    public void setEmptyView(View view) {
        grid.setEmptyView(view);
    }

    /**
     * Moves the focus to the child at the position and brings it on screen.
     */
    @Override
    public void setChildIndex(int position) {
        grid.showChild(position);
    }

    @Override
    public int getCheckedPosition() {
        return grid.getCheckedItemPosition();
    }

    @Override
    public void setChoiceMode(int mode) {
        grid.setChoiceMode(mode);
    }

    /**
     * Scrolls so that the child at the position is at the top.
     */
    @Override
    public void setSelection(int position) {
        // getChildAt takes a child index, so the position counts the grid's children; an index out
        // of range gives null and nothing scrolls.
        final View child = grid.getChildAt(position);
        final View scroller = getScroller();
        if (child != null && scroller != null) {
            // child.getTop() is measured from the grid's top and is used directly as the
            // scroller's offset.
            scroller.post(new ScrollToRunnable(scroller, child.getTop()));
        }
    }

    @Override
    public ViewGroup getContainer() {
        return grid;
    }

    /**
     * The scroll view the grid sits in, or null.
     */
    public View getScroller() {
        final ViewParent parent = grid.getParent();
        // Any parent that is a View is returned, whatever its type.
        return parent instanceof View ? (View) parent : null;
    }

    /**
     * Index of the first child whose bottom is below the top of the visible area.
     */
    public int findFirstVisible(int scrollY) {
        // Example: child bottoms 100, 200, 300 and scrollY 150 give index 1, since 200 is the
        // first bottom above 150.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getBottom() > scrollY) {
                return i;
            }
        }
        // With no children, or none reaching below scrollY, the child count is returned.
        return grid.getChildCount();
    }

    public static class GridClickForwarder implements ReorderGridLayout.OnItemClickListener,
            ReorderGridLayout.OnItemLongClickListener {
        public final SelectionHelper helper;
        public final ItemClickListener clickListener;
        public final ItemLongClickListener longClickListener;

        public GridClickForwarder(SelectionHelper helper, ItemClickListener clickListener,
                                  ItemLongClickListener longClickListener) {
            this.helper = helper;
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
        }

        @Override
        public void onItemClick(ReorderGridLayout grid, View view, int position, long id) {
            // Without a click listener the tap is ignored.
            if (clickListener != null) {
                clickListener.onItemClick(helper, view, position, id);
            }
        }

        @Override
        public boolean onItemLongClick(ReorderGridLayout grid, View view, int position, long id) {
            // Without a long-click listener the long click is not consumed.
            return longClickListener != null && longClickListener.onItemLongClick(helper, view, position, id);
        }
    }

    /**
     * Reports scrolling of the enclosing scroll view in list terms: the first visible child, the
     * number of visible children and the child count.
     */
    public static class GridScrollForwarder implements View.OnScrollChangeListener {
        public final ReorderGridSelectionHelper helper;
        public final ScrollListener listener;

        public GridScrollForwarder(ReorderGridSelectionHelper helper, ScrollListener listener) {
            this.helper = helper;
            this.listener = listener;
        }

        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Example: bottoms 100, 200, 300, 400, scrollY 150 and height 200 give first 1, last
            // findFirstVisible(350) = 3, total 4, visible min(4, 4) - 1 = 3.
            final int first = helper.findFirstVisible(scrollY);
            final int last = helper.findFirstVisible(scrollY + v.getHeight());
            final int total = helper.grid.getChildCount();
            // min caps last + 1 at the child count when findFirstVisible returns that count; max
            // below stops a negative count.
            final int visible = Math.min(total, last + 1) - first;
            // The listener is not null-checked; setOnScrollListener only builds this forwarder for
            // a non-null listener.
            listener.onScroll(helper, first, Math.max(visible, 0), total);
        }
    }

    public static class ScrollToRunnable implements Runnable {
        public final View scroller;
        public final int scrollY;

        public ScrollToRunnable(View scroller, int scrollY) {
            this.scroller = scroller;
            this.scrollY = scrollY;
        }

        @Override
        public void run() {
            // The horizontal offset is always set to 0.
            scroller.scrollTo(0, scrollY);
        }
    }
}

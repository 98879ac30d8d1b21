/*
 * Lays out every row of a ListAdapter as a child of the grid. The grid rebuilds its children
 * whenever the adapter reports a change through the registered observer. rebuild passes each
 * existing child to the adapter as the convert view for its position, attaches a listener that
 * knows its position, and sets the activated state from choiceMode and checkedPosition. A click
 * goes from ChildClickListener to performItemClick, which moves the checked position before it
 * tells the item click listener. When an empty view is set, it and the grid swap visibility as the
 * adapter empties or fills.
 */
package com.pons.bildwoerterbuch.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridLayout;
import android.widget.ListAdapter;

/**
 * Grid of the views of a list adapter, for lists that are short enough to be laid out whole and
 * scrolled by an enclosing ScrollView. Like a list view it keeps one checked position, shown as the
 * activated state of that child.
 */
public class ReorderGridLayout extends GridLayout {

    public interface OnItemClickListener {
        void onItemClick(ReorderGridLayout grid, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ReorderGridLayout grid, View view, int position, long id);
    }

    public ListAdapter adapter;
    public final DataSetObserver observer = new AdapterObserver(this);
    public View emptyView;
    public int choiceMode = AbsListView.CHOICE_MODE_NONE;
    public int checkedPosition = AbsListView.INVALID_POSITION;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    public ReorderGridLayout(Context context) {
        super(context);
    }

    public ReorderGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter may have different rows, so the old checked position is dropped before the
        // rebuild.
        checkedPosition = AbsListView.INVALID_POSITION;
        rebuild();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Creates one child per adapter row, reusing the current children as convert views.
     */
    public void rebuild() {
        final int count = adapter != null ? adapter.getCount() : 0;
        for (int position = 0; position < count; position++) {
            // Positions past the current children get null, so the adapter creates a new view. For
            // example, growing from 3 to 5 rows passes null for positions 3 and 4.
            final View old = position < getChildCount() ? getChildAt(position) : null;
            final View child = adapter.getView(position, old, this);
            // When the adapter returns a different view, it replaces the child in the same slot,
            // so child indexes keep matching adapter positions.
            if (child != old) {
                if (old != null) {
                    removeViewAt(position);
                }
                addView(child, position);
            }
            // Listeners are set again on each rebuild because each one holds a fixed position.
            final ChildClickListener listener = new ChildClickListener(this, position);
            child.setOnClickListener(listener);
            child.setOnLongClickListener(listener);
            child.setActivated(choiceMode != AbsListView.CHOICE_MODE_NONE && position == checkedPosition);
        }
        // Drops the surplus children after the adapter shrank. For example, going from 5 rows to 3
        // removes children 4 and then 3.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        updateEmptyView();
    }

    public void updateEmptyView() {
        final boolean empty = adapter == null || adapter.isEmpty();
        // With no empty view set, the grid's own visibility is left as it is.
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        // Leaving choice mode also clears the activated state of every child.
        if (choiceMode == AbsListView.CHOICE_MODE_NONE) {
            clearChoices();
        }
    }

    public void clearChoices() {
        setCheckedPosition(AbsListView.INVALID_POSITION);
    }

    public void setItemChecked(int position, boolean value) {
        if (choiceMode == AbsListView.CHOICE_MODE_NONE) {
            return;
        }
        if (value) {
            setCheckedPosition(position);
        } else if (position == checkedPosition) {
            setCheckedPosition(AbsListView.INVALID_POSITION);
        }
    }

    public int getCheckedItemPosition() {
        return choiceMode != AbsListView.CHOICE_MODE_NONE ? checkedPosition : AbsListView.INVALID_POSITION;
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        // A position outside 0 to childCount-1, such as INVALID_POSITION, leaves no child
        // activated.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setActivated(i == position);
        }
    }

    /**
     * Scrolls the enclosing scroll view so that the child at the position is shown.
     */
    public void showChild(int position) {
        final View child = getChildAt(position);
        if (child != null) {
            // Focusing the child and requesting its rectangle lets an enclosing ScrollView scroll
            // it into view.
            requestChildFocus(child, child);
            child.getParent().requestChildRectangleOnScreen(child,
                    new android.graphics.Rect(0, 0, child.getWidth(), child.getHeight()), false);
        }
    }

    public void performItemClick(View view, int position) {
        if (choiceMode != AbsListView.CHOICE_MODE_NONE) {
            setCheckedPosition(position);
        }
        if (itemClickListener != null) {
            // The item id comes from the adapter, so an adapter must be set whenever a child can
            // be clicked.
            itemClickListener.onItemClick(this, view, position, adapter.getItemId(position));
        }
    }

    public boolean performItemLongClick(View view, int position) {
        // Reports the press as consumed only when a listener exists and returns true.
        return itemLongClickListener != null
                && itemLongClickListener.onItemLongClick(this, view, position, adapter.getItemId(position));
    }

    public static class AdapterObserver extends DataSetObserver {
        public final ReorderGridLayout grid;

        public AdapterObserver(ReorderGridLayout grid) {
            this.grid = grid;
        }

        @Override
        public void onChanged() {
            // Both notifications rebuild the children from the adapter's current count.
            grid.rebuild();
        }

        @Override
        public void onInvalidated() {
            grid.rebuild();
        }
    }

    public static class ChildClickListener implements View.OnClickListener, View.OnLongClickListener {
        public final ReorderGridLayout grid;
        /**
         * The position is fixed when rebuild creates the listener.
         */
        public final int position;

        public ChildClickListener(ReorderGridLayout grid, int position) {
            this.grid = grid;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            grid.performItemClick(v, position);
        }

        @Override
        public boolean onLongClick(View v) {
            return grid.performItemLongClick(v, position);
        }
    }
}

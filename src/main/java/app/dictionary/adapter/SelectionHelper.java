/*
 * Common base over views that show dictionary items. forView picks the subclass for the view type
 * and returns null for any other view. Subclasses map choice, adapter, listener and state calls
 * onto their view. The shared code here reads items through getAdapter. It also marks children
 * half-selected when a given item differs from the checked one.
 */
package app.dictionary.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import app.AppSettings;

import com.pons.bildwoerterbuch.view.ReorderGridLayout;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

/**
 * Helper class for adapter views containing dictionary items.
 */
public abstract class SelectionHelper {
    public final View view;

    public SelectionHelper(View view) {
        this.view = view;
    }

    public static SelectionHelper forView(View view) {
        // ReorderGridLayout is tested first, so it gets its own helper before the AbsListView
        // case.
        if(view instanceof ReorderGridLayout) {
            return new ReorderGridSelectionHelper((ReorderGridLayout) view);
        }
        if(view instanceof AbsListView) {
            return new ListViewSelectionHelper((AbsListView) view);
        }
        return null;
    }

    public abstract void clearChoices();
    public abstract void setItemChecked(int position, boolean value);
    public abstract void restoreState(Parcelable state);
    public abstract void setOnItemClickListener(ItemClickListener listener);
    public abstract void setOnItemLongClickListener(ItemLongClickListener listener);
    public abstract void setOnScrollListener(ScrollListener listener);

    public abstract void setAdapter(final DictionaryItemAdapter adapter);
    public abstract ListAdapter getAdapter();
    public abstract void setEmptyView(View view);
    public abstract void setChildIndex(int position);

    public abstract int getCheckedPosition();
    public abstract void setChoiceMode(int mode);
    public abstract void setSelection(int position);

    public abstract ViewGroup getContainer();
    public abstract Parcelable saveState();

    /**
     * Sets the half-selected state of all children, depending on whether the given item
     * differs from the currently checked one.
     * @param item the item to compare with, or null
     */
    public void updateSelection(final WordItem item) {
        // Stays false when item is null, when nothing is checked, or when no item exists at the
        // checked position.
        boolean halfSelected = false;

        if(item != null) {
            final int position = getCheckedPosition();
            if(position != AbsListView.INVALID_POSITION) {
                final WordItem current = (WordItem)getItemAt(position);
                if(current != null) {
                    // A custom item is compared with the checked item after AppSettings converts
                    // that item, using reference index, sub index and word. Any difference means
                    // half-selected.
                    if(item.isCustom()) {
                        final WordItem converted = AppSettings.getInstance().convertCustomItem(current);
                        final boolean equalReferenceIndex = item.getReferenceIndex() == converted.getReferenceIndex();
                        final boolean equalRefSubIndex = item.getSubIndex() == converted.getSubIndex();
                        halfSelected = !(equalReferenceIndex && equalRefSubIndex && item.getWord().equals(converted.getWord()));
                    } else {
                        // Other items are compared on list index, sub index and word. Example: the
                        // same word and sub index in a different list gives half-selected.
                        final boolean unionIndex = item.getListIndex() == current.getListIndex();
                        final boolean refSubIndex = item.getSubIndex() == current.getSubIndex();
                        halfSelected = !(unionIndex && refSubIndex && item.getWord().equals(current.getWord()));
                    }
                }
            }
        }

        // Only direct children that implement HalfSelectable are updated, and all of them receive
        // the same flag.
        if(view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup)view;
            for(int i = 0; i < group.getChildCount(); ++i) {
                final View child = group.getChildAt(i);
                if(child instanceof HalfSelectable) {
                    ((HalfSelectable) child).setHalfSelection(halfSelected);
                }
            }
        }
    }

    public int getItemCount() {
        final ListAdapter adapter = getAdapter();
        // No adapter counts as zero items.
        return adapter != null ? adapter.getCount() : 0;
    }

    public Object getItemAt(int position) {
        final int count = getItemCount();
        // Out-of-range positions give null instead of an exception from the adapter.
        return (position >= 0 && position < count) ? getAdapter().getItem(position) : null;
    }

    public interface HalfSelectable {
        /**
         * Drawable state set built from the state_half_selection attribute for half-selectable
         * views.
         */
        int[] halfSelectionState = new int[] { R.attr.state_half_selection };
        void setHalfSelection(boolean value);
    }

    public interface ScrollListener {
        void onScrollStateChanged(SelectionHelper helper, int scrollState);
        void onScroll(SelectionHelper helper, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface ItemClickListener {
        void onItemClick(SelectionHelper helper, View view, int position, long id);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(SelectionHelper helper, View view, int position, long id);
    }
}

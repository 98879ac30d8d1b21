/*
 * Gives a row a half-selected look. setHalfSelection stores the flag and asks for a new drawable
 * state only when the value changes. onCreateDrawableState then appends halfSelectionState to the
 * state the layout builds, so the background can pick a drawable for it.
 */
package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.dictionary.adapter.SelectionHelper;

/**
 * Row container that adds the half-selected state to its drawable state while half-selected, so
 * its background can show it.
 */
public class HalfSelectionAwareLinearLayout extends LinearLayout implements SelectionHelper.HalfSelectable {
    public boolean halfSelected;

    public HalfSelectionAwareLinearLayout(Context context) {
        super(context);
    }

    public HalfSelectionAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setHalfSelection(boolean value) {
        if (halfSelected != value) {
            halfSelected = value;
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (!halfSelected) {
            return super.onCreateDrawableState(extraSpace);
        }
        // Asks for room for the extra states before merging them, because mergeDrawableStates
        // writes them into the free slots at the end of the array.
        final int[] state = super.onCreateDrawableState(extraSpace + halfSelectionState.length);
        return mergeDrawableStates(state, halfSelectionState);
    }
}

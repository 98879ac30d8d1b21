/*
 * Each touch point is turned into a grid position by scanning the table's row bounds and then the
 * cell bounds. ACTION_DOWN stores the position in the owner. ACTION_UP opens the cell's letter
 * only when it lands on that same non-negative position and the cell holds a letter; a lift on
 * another cell or outside the grid does nothing.
 */
package com.cyrilor.PenRSettingsViews;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Touches of the letter grid: a touch that is lifted on the letter it went down on opens it.
 */
public final class LettersTouchListener implements View.OnTouchListener
{
    public CBLettersViewHandler owner;

    public LettersTouchListener(CBLettersViewHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View table, MotionEvent event)
    {
        int position = positionAt((ViewGroup) table, (int) event.getX(), (int) event.getY());
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            CBLettersViewHandler.setTouchedPosition(owner, position);
            break;
        case MotionEvent.ACTION_UP:
            if (position >= 0 && position == CBLettersViewHandler.getTouchedPosition(owner))
            {
                // With 5 columns, position 12 gives row 12 / 5 = 2 and column 12 % 5 = 2 of the
                // owner's rows.
                LetterCell cell = (LetterCell) ((View[]) CBLettersViewHandler.getRows(owner).get(position / CBLettersViewHandler.getColumnCount(owner)))[position % CBLettersViewHandler.getColumnCount(owner)];
                if (cell.letter != '\0')
                {
                    CBLettersViewHandler.setLastPosition(owner, position);
                    LettersMessageHandler.openLetter(owner, cell.letter, cell.index);
                }
            }
            break;
        }
        // Returning true for ACTION_DOWN too keeps the gesture's later events, ACTION_UP among
        // them, coming to this listener.
        return true;
    }

    /** the grid position (row * columns + column) of the cell under the point, or -1 */
    private int positionAt(ViewGroup table, int x, int y)
    {
        for (int row = 0; row < table.getChildCount(); row++)
        {
            ViewGroup rowView = (ViewGroup) table.getChildAt(row);
            if (y < rowView.getTop() || y >= rowView.getBottom())
                continue;
            for (int column = 0; column < rowView.getChildCount(); column++)
            {
                View cell = rowView.getChildAt(column);
                // Cell bounds are relative to their row, so the row's left is added to compare
                // them with x in the table's coordinates.
                if (x >= rowView.getLeft() + cell.getLeft() && x < rowView.getLeft() + cell.getRight())
                    return row * CBLettersViewHandler.getColumnCount(owner) + column;
            }
        }
        return -1;
    }
}

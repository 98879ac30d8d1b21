/*
 * Runnable that plays the win-state cell animation through MenuFragment.animateCell on one cell
 * and, when one is given, on a second view.
 */
package app.game.scroll;

import android.view.View;
import android.widget.TextView;

public class CellWinAnimator implements Runnable {

    public final TextView cell;
    public final View secondCell;
    public final MenuFragment fragment;

    public CellWinAnimator(MenuFragment owner, TextView cell, View secondCell) {
        this.fragment = owner;
        this.cell = cell;
        this.secondCell = secondCell;
    }

    @Override
    public void run() {
        MenuFragment.animateCell(fragment, cell, MenuFragment.CellState.CELL_WIN);
        // The second cell is optional; null skips it.
        if (secondCell != null) {
            MenuFragment.animateCell(fragment, secondCell, MenuFragment.CellState.CELL_WIN);
        }
    }
}

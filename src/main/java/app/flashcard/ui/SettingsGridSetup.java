package app.flashcard.ui;

import android.widget.GridView;

import app.core.main.flashcards.ui.adapter.CardAdapter;

/** Gives the settings grid its adapter, 50 ms after the fragment made its view. */
public class SettingsGridSetup implements Runnable {
    public final CardSettingsFragment fragment;
    public final GridView grid;

    public SettingsGridSetup(CardSettingsFragment fragment, GridView grid) {
        this.fragment = fragment;
        this.grid = grid;
    }

    @Override
    public void run() {
        // The screen may be gone by now.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.adapter = new CardAdapter(fragment.getActivity(), grid, fragment.cards, fragment.mode, fragment.renderer);
        grid.setAdapter(fragment.adapter);
    }
}

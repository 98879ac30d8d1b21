/*
 * Makes the game's banner and the toolbar's new-game action visible when run.
 */
package app.game.actions;

import android.view.View;

import org.torrinex.dictionaries.R;

public class ShowNewGameRunnable implements Runnable {
    public final WordCombinatorFragment game;

    public ShowNewGameRunnable(WordCombinatorFragment game) {
        this.game = game;
    }

    @Override
    public void run() {
        // Any exception from these lookups or visibility changes is swallowed, so a missing view
        // does not propagate out of run.
        try {
            WordCombinatorFragment.getBannerView(game).setVisibility(View.VISIBLE);
            WordCombinatorFragment.getToolbarView(game).findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

}

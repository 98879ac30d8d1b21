/*
 * Shows a game-over screen on top of the running word game. It builds a GameOverFragment whose
 * arguments give game number 1 and the canonical name of the second entry in the game's class
 * list. It adds the fragment to the game container, commits, and reveals the new-game action.
 */
package app.game.actions;

import android.os.Bundle;
import android.view.View;

import app.game.GameOverFragment;

import org.torrinex.dictionaries.R;

public class AddGameFragmentRunnable implements Runnable {
    public final WordCombinatorFragment game;

    public AddGameFragmentRunnable(WordCombinatorFragment game) {
        this.game = game;
    }

    @Override
    public void run() {
        androidx.fragment.app.Fragment fragment = new GameOverFragment();
        Bundle args = new Bundle();
        args.putInt("game_number", 1);
        // Index 1 requires the game class array to hold at least two entries.
        args.putString("gameClass", WordCombinatorFragment.getGameClasses(game)[1].getCanonicalName());
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction = game.fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_pons_game, fragment, null);
        transaction.commit();
        WordCombinatorFragment.getActionView(game).findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
    }
}

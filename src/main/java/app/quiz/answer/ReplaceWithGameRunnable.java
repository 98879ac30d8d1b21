/*
 * Delayed step after a correct answer that adds a GameOverFragment over the game container and
 * shows the new-game action again. It identifies the finished game by number 4 and by the
 * canonical name of gameClasses[4], which WordQuizFragment.onCreate sets to its own class.
 */
package app.quiz.answer;

import android.os.Bundle;
import android.view.View;

import org.torrinex.dictionaries.R;

import app.game.GameOverFragment;

public class ReplaceWithGameRunnable implements Runnable {

    public final WordQuizFragment fragment;

    public ReplaceWithGameRunnable(WordQuizFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // This runs a second after it is posted, so it does nothing if getView() has become null by then.
        if (fragment.getView() != null) {
            androidx.fragment.app.Fragment overFragment = new GameOverFragment();
            Bundle args = new Bundle();
            // The number 4 matches the index of WordQuizFragment in the fragment's gameClasses
            // array.
            args.putInt("game_number", 4);
            args.putString("gameClass", WordQuizFragment.getGameClasses(fragment)[4].getCanonicalName());
            overFragment.setArguments(args);
            androidx.fragment.app.FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_pons_game, overFragment, null);
            // commit() would throw if the activity saved its state during the one-second delay, so
            // losing the transaction is allowed here instead.
            transaction.commitAllowingStateLoss();
            fragment.getActivity().findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
        }
    }
}

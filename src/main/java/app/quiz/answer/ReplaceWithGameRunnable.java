package app.quiz.answer;

import android.os.Bundle;
import android.view.View;

import org.torrinex.dictionaries.R;

import app.ui.main.game.GameOverFragment;

public class ReplaceWithGameRunnable implements Runnable {

    public final WordQuizFragment fragment;

    public ReplaceWithGameRunnable(WordQuizFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // This runs a second after it is posted, so it does nothing if K has become null by then.
        if (fragment.K != null) {
            b.j.a.g_2 overFragment = new GameOverFragment();
            Bundle args = new Bundle();
            args.putInt("game_number", 4);
            // Index 4 must stay the position of WordQuizFragment in the gameClasses array. The
            // game number and that array change together.
            args.putString("gameClass", WordQuizFragment.getGameClasses(fragment)[4].getCanonicalName());
            overFragment.m(args);
            b.j.a.a_2 transaction = (b.j.a.a_2) fragment.t_3.a();
            transaction.a(R.id.fragment_pons_game, overFragment, null);
            transaction.b();
            fragment.v().findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
        }
    }
}

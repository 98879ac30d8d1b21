package app.container.common.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * The score's "take a quiz" button: a new session of cards.
 */
public class AnotherQuizClickListener implements View.OnClickListener {

    public final DoasQuizFragment fragment;

    public AnotherQuizClickListener(DoasQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startSession();
    }
}

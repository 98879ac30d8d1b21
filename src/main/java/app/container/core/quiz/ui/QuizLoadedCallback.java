package app.container.core.quiz.ui;

import com.torvibex.container.daos_quiz.ui.DoasQuizMainFragment;

/**
 * The quiz's cards are loaded: the main menu shows its list and the progress.
 */
public class QuizLoadedCallback implements Runnable {

    public final DoasQuizMainFragment fragment;

    public QuizLoadedCallback(DoasQuizMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getView() == null) {
            return;
        }
        DoasQuizMainFragment.setListShown(fragment, true);
        fragment.refreshStats();
    }
}

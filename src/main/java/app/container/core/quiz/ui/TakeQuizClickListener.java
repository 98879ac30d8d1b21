package app.container.core.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.ui.DoasQuizMainFragment;

/**
 * The quiz main menu's "Take a quiz" button: hands the choice to the screen.
 */
public class TakeQuizClickListener implements View.OnClickListener {

    public final DoasQuizMainFragment fragment;

    public TakeQuizClickListener(DoasQuizMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DoasQuizMainFragment.getListener(fragment).onMenuAction(MenuAction.TAKE_QUIZ);
    }
}

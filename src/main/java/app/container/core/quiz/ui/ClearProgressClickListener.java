package app.container.core.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.ui.DoasQuizMainFragment;

/**
 * The quiz main menu's "Clear progress" button: hands the choice to the screen.
 */
public class ClearProgressClickListener implements View.OnClickListener {

    public final DoasQuizMainFragment fragment;

    public ClearProgressClickListener(DoasQuizMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DoasQuizMainFragment.getListener(fragment).onMenuAction(MenuAction.CLEAR_PROGRESS);
    }
}

package app.container.common.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;
import com.torvibex.container.daos_quiz.ui.DoasAchievementFragment;

/**
 * The awards screen's tab of the CORRECT awards, while another shows: it becomes the shown tab and the
 * list shows its awards.
 */
public class CorrectNotActiveListener implements View.OnClickListener {

    public final DoasAchievementFragment fragment;

    public CorrectNotActiveListener(DoasAchievementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DoasAchievementFragment.getCorrectActiveLayout(fragment).setVisibility(View.VISIBLE);
        DoasAchievementFragment.getCorrectNotActiveLayout(fragment).setVisibility(View.GONE);
        DoasAchievementFragment.getCompleteActiveLayout(fragment).setVisibility(View.GONE);
        DoasAchievementFragment.getCompleteNotActiveLayout(fragment).setVisibility(View.VISIBLE);
        DoasAchievementFragment.getAdapter(fragment).showType(AchievementItem.CORRECT);
    }
}

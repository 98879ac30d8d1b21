package app.container.common.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;
import com.torvibex.container.daos_quiz.ui.DoasAchievementFragment;

/**
 * The awards screen's tab of the COMPLETE awards, while another shows: it becomes the shown tab and the
 * list shows its awards.
 */
public class CompleteNotActiveListener implements View.OnClickListener {

    public final DoasAchievementFragment fragment;

    public CompleteNotActiveListener(DoasAchievementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DoasAchievementFragment.getCompleteActiveLayout(fragment).setVisibility(View.VISIBLE);
        DoasAchievementFragment.getCompleteNotActiveLayout(fragment).setVisibility(View.GONE);
        DoasAchievementFragment.getCorrectActiveLayout(fragment).setVisibility(View.GONE);
        DoasAchievementFragment.getCorrectNotActiveLayout(fragment).setVisibility(View.VISIBLE);
        DoasAchievementFragment.getAdapter(fragment).showType(AchievementItem.COMPLETE);
    }
}

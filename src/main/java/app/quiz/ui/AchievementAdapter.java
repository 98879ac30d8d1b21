package app.quiz.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;

import org.torrinex.dictionaries.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The awards list: a row per award with what it asks for; the awards not earned yet are dimmed.
 * showType keeps the awards of one kind.
 */
public class AchievementAdapter extends ArrayAdapter<AchievementItem> {

    public final List<AchievementItem> all;

    public AchievementAdapter(Context context, List<AchievementItem> achievements) {
        super(context, android.R.layout.simple_list_item_1, new ArrayList<>(achievements));
        this.all = achievements;
    }

    /** the text of an award: what it asks for */
    public static String describe(Context context, AchievementItem achievement) {
        return context.getString(AchievementItem.COMPLETE.equals(achievement.type)
                ? R.string.quiz_award_complete : R.string.quiz_award_correct, achievement.goal);
    }

    public void showType(String type) {
        clear();
        for (AchievementItem achievement : all) {
            if (achievement.type.equals(type)) {
                add(achievement);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView view = (TextView) super.getView(position, convertView, parent);
        final AchievementItem achievement = getItem(position);
        view.setText(describe(getContext(), achievement));
        view.setAlpha(achievement.achieved ? 1f : 0.4f);
        return view;
    }
}

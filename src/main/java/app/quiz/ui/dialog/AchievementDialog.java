package app.quiz.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.quiz.ui.AchievementAdapter;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;

import org.torrinex.dictionaries.R;

import java.util.List;

/**
 * The popup of awards just earned, one after the other: OK shows the next one and closes the popup
 * after the last.
 */
public class AchievementDialog extends DialogFragment {

    public List<AchievementItem> achievements;
    public AchievementItem currentAchievement;
    public int position;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.quiz_award_new)
                .setIcon(R.drawable.progress_5)
                .setMessage(AchievementAdapter.describe(getActivity(), currentAchievement))
                .setPositiveButton(R.string.ok, (DialogInterface.OnClickListener) null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // OK goes on to the next award instead of closing while there is one
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position + 1 < achievements.size()) {
                    currentAchievement = achievements.get(++position);
                    refresh();
                } else {
                    dismiss();
                }
            }
        });
    }

    /** shows the current award */
    public void refresh() {
        ((AlertDialog) getDialog()).setMessage(AchievementAdapter.describe(getActivity(), currentAchievement));
    }
}

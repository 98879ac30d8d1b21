/*
 * Hosts the quiz fragment declared in its layout under a custom action bar, and guards against
 * leaving a quiz midway. While the fragment's state is IN_PROGRESS, both the home item and the
 * back key show a stop-quiz dialog instead of finishing. The dialog reports back through onResult.
 * A confirmed stop-on-back finishes the activity, and a confirmed stop-for-restart starts a new
 * session in the same fragment. The static helpers give listener classes in another package access
 * to the fragment and the dialog.
 */
package com.torvibex.container.daos_quiz.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalog.AppUtils;
import app.dialog.DialogTags;
import app.container.common.quiz.ui.BackClickListener;
import app.AppSettings;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

public class DoasQuizActivity extends ActionBarActivity {

    public DoasQuizFragment quizFragment;

    /**
     * Static accessors let BackClickListener and similar classes, built with this activity, reach
     * the fragment and the stop dialog.
     */
    public static DoasQuizFragment getQuizFragment(DoasQuizActivity activity) {
        return activity.quizFragment;
    }

    public static void showStopQuizDialog(DoasQuizActivity activity) {
        activity.showStopQuizDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.doas_quiz_activity, null);
        setContentView(view);

        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
        // 16: show the custom action bar view
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        final TextView commonTitle = (TextView) findViewById(R.id.action_bar_title);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(this));
        commonTitle.setText(R.string.take_a_quiz);

        // The product icon is shown unless the settings hide the logo for this context.
        if (!AppSettings.getInstance().isLogoHidden(this))
            getSupportActionBar().setIcon(LaunchApplication.getCurrentProduct().getIconResId(getResources(), getPackageName()));

        // This lookup must follow setContentView, because the fragment is created while its layout
        // is inflated. If it returns null, the state checks below throw.
        quizFragment = (DoasQuizFragment) getSupportFragmentManager().findFragmentById(R.id.quiz_fragment);
    }

    public static void start(Activity activity) {
        final Intent intent = new Intent(activity, DoasQuizActivity.class);
        activity.startActivityForResult(intent, 1);
        if (LaunchApplication.debug) {}
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.FLASHCARDS;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (handleLaunchState()) return true;
        if (android.R.id.home == item.getItemId()) {
            // The fragment is IN_PROGRESS from startSession until it detaches, so a running quiz
            // asks before leaving.
            if (quizFragment.getState().equals(DoasQuizFragment.QuizState.IN_PROGRESS))
                showStopQuizDialog();
            else
                finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only during a quiz; all other keys take the
        // default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && quizFragment.getState().equals(DoasQuizFragment.QuizState.IN_PROGRESS)) {
            showStopQuizDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void showStopQuizDialog() {
        AppSettings.getInstance().showDialog(this, DialogTags.TAG_STOP_QUIZ_BACK_PRESSED);
    }

    @Override
    public void onResult(DialogTags dialogTags, int resultCode, Bundle extras) {
        // A cancelled or declined dialog does nothing, and the quiz carries on.
        if (resultCode != Activity.RESULT_OK) return;
        // stopping the quiz leaves it, stopping it for a restart starts a new session; any other
        // tag is ignored
        if (dialogTags != DialogTags.TAG_STOP_QUIZ_BACK_PRESSED) {
            if (dialogTags == DialogTags.TAG_STOP_QUIZ_FOR_RESTART) {
                quizFragment.startSession();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }
}

/*
 * Hosts the achievement screen behind a custom action bar view that holds its own title and back
 * image. onCreate inflates the layout, applies the left and right spacer, then installs the action
 * bar view and wires the back image to a listener that receives this activity. The spacer is
 * applied again on configuration changes. The home menu item finishes the activity unless
 * handleLaunchState() consumes the event first.
 */
package com.torvibex.container.daos_quiz.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalog.AppUtils;
import app.container.common.quiz.ui.AchievementBackClickListener;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

public class DoasQuizAchievementActivity extends ActionBarActivity {
    @Override
    public ActivityType getActivityType() {
        return ActivityType.FLASHCARDS;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // This runs only for configuration changes the activity handles itself. The spacer weight
        // is reapplied so resources for the new configuration take effect without recreating the
        // activity.
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.doas_quiz_achievement_activity, null);
        setContentView(view);

        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
        // 16: show the custom action bar view
        getSupportActionBar().setDisplayOptions(16);
        // The title and back views are looked up only after setCustomView, because they live in
        // the custom action bar layout.
        getSupportActionBar().setCustomView(R.layout.actionbar);
        final TextView commonTitle = (TextView) findViewById(R.id.action_bar_title);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new AchievementBackClickListener(this));
        commonTitle.setText(R.string.quiz_achievement_awards);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The launch state handling gets the first say; when it returns true the event is consumed
        // and home is ignored.
        if (handleLaunchState()) return true;
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void start(Activity activity) {
        final Intent intent = new Intent(activity, DoasQuizAchievementActivity.class);
        // Request code 1 is used, so the caller's onActivityResult sees code 1 when this screen
        // finishes.
        activity.startActivityForResult(intent, 1);
        if (LaunchApplication.debug) {}
    }
}

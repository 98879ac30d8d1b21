/*
 * Hosts the quiz menu and, on tablets, shows the quiz or achievement screen as a fragment in a
 * right-hand panel; on phones it starts separate activities for those screens instead. Menu taps
 * from the menu fragment arrive in onMenuAction. While a quiz is in progress, each action is first
 * routed through a confirmation dialog, and onResult carries out the delayed action once the user
 * answers with RESULT_OK. Fragments are looked up by their class's canonical name used as the tag,
 * so the code tracks at most one quiz and one achievement fragment at a time. Score updates from
 * the quiz refresh the menu fragment's stats.
 */
package com.torvibex.container.daos_quiz.ui;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.container.core.quiz.ui.MenuAction;
import app.container.core.quiz.ui.OnBackButtonClickedListener;
import app.dialog.DialogTags;
import app.catalog.AppUtils;
import app.AppSettings;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

public class DoasQuizMainActivity extends ActionBarActivity implements DoasQuizMainFragment.MenuListener, DoasQuizFragment.QuizUpdateListener {

    public DoasQuizMainFragment mainFragment;
    public DoasQuizFragment quizFragment;
    public DoasAchievementFragment achievementFragment;
    public TextView titleView;

    /**
     * Static wrapper over showTagDialog for callers that hold the activity, as are the two
     * accessors below.
     */
    public static void requestTagDialog(DoasQuizMainActivity activity, DialogTags tag) {
        activity.showTagDialog(tag);
    }

    public static boolean isQuizShown(DoasQuizMainActivity activity) {
        return activity.hasQuizFragment();
    }

    public static DoasQuizFragment getQuizFragment(DoasQuizMainActivity activity) {
        return activity.quizFragment;
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.FLASHCARDS;
    }

    /**
     * Each attached panel is removed in its own transaction, using the instance stored in the
     * field. The title is then reset, and setTitle also writes the custom action-bar title view.
     */
    public final void removeFragments() {
        if (getSupportFragmentManager().findFragmentByTag(DoasQuizFragment.class.getCanonicalName()) != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(quizFragment);
            transaction.commit();
        }
        if (getSupportFragmentManager().findFragmentByTag(DoasAchievementFragment.class.getCanonicalName()) != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(achievementFragment);
            transaction.commit();
        }
        setTitle(R.string.quiz_game_name);
    }

    /**
     * The null check on the field comes first, because the tag is taken from
     * quizFragment.getClass(). The method is true only when a fragment with that tag is currently
     * attached.
     */
    public final boolean hasQuizFragment() {
        return quizFragment != null && getSupportFragmentManager().findFragmentByTag(quizFragment.getClass().getCanonicalName()) != null;
    }

    public final boolean isFragmentAdded(Fragment fragment) {
        String tag = fragment.getClass().getCanonicalName();
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /**
     * On tablets, any attached achievement fragment is replaced by a fresh one in right_panel
     * within a single transaction, so its content is rebuilt each time.
     */
    public final void showAchievementScreen() {
        if (AppUtils.isTablet) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment existing = getSupportFragmentManager().findFragmentByTag(DoasAchievementFragment.class.getCanonicalName());
            if (existing != null) {
                transaction.remove(existing);
            }
            achievementFragment = new DoasAchievementFragment();
            transaction.add(R.id.right_panel, achievementFragment, achievementFragment.getClass().getCanonicalName());
            transaction.commit();
        } else {
            DoasQuizAchievementActivity.start(this);
        }
    }

    /**
     * If a quiz is already attached, it is swapped for a new instance, which restarts the quiz.
     * Otherwise the existing field is reused or created, and it is added only when not yet
     * attached, so repeated calls never stack duplicate fragments.
     */
    public final void showQuizScreen() {
        if (AppUtils.isTablet) {
            if (hasQuizFragment()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentByTag(quizFragment.getClass().getCanonicalName()));
                quizFragment = new DoasQuizFragment();
                transaction.add(R.id.right_panel, quizFragment, quizFragment.getClass().getCanonicalName());
                transaction.commit();
            } else {
                if (quizFragment == null) {
                    this.quizFragment = new DoasQuizFragment();
                }
                DoasQuizFragment fragment = quizFragment;
                String tag = fragment.getClass().getCanonicalName();
                if (!isFragmentAdded(fragment)) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.right_panel, fragment, tag);
                    transaction.commit();
                }
            }
        } else {
            DoasQuizActivity.start(this);
        }
    }

    @Override
    public void onMenuAction(MenuAction action) {
        // While handleLaunchState returns true, no menu action runs.
        if (!handleLaunchState()) {
            switch (action) {
                case TAKE_QUIZ:
                    // A quiz counts as running only when the fragment exists and its state is
                    // IN_PROGRESS. Otherwise the action runs at once; if a quiz is running, a
                    // dialog asks first, and its tag tells onResult which action to resume.
                    if (quizFragment == null || DoasQuizFragment.QuizState.IN_PROGRESS != quizFragment.getState()) {
                        showQuizScreen();
                    } else {
                        showTagDialog(DialogTags.TAG_STOP_QUIZ_FOR_RESTART);
                    }
                    break;
                case ACHIEVEMENTS:
                    if (quizFragment == null || DoasQuizFragment.QuizState.IN_PROGRESS != quizFragment.getState()) {
                        showAchievementScreen();
                    } else {
                        showTagDialog(DialogTags.TAG_STOP_QUIZ_FOR_ACHIEVEMENTBADGES);
                    }
                    break;
                case CLEAR_PROGRESS:
                    if (quizFragment == null || DoasQuizFragment.QuizState.IN_PROGRESS != quizFragment.getState()) {
                        final DialogTags tag = DialogTags.TAG_CLEARPROGRESS;
                        // No quiz has to be stopped, so the clear-progress question is asked
                        // directly.
                        AppSettings.getInstance().showDialog(this, tag);
                    } else {
                        showTagDialog(DialogTags.TAG_STOP_QUIZ_FOR_CLEARPROGRESS);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final void showTagDialog(DialogTags tag) {
        AppSettings.getInstance().showDialogForResult(this, tag);
    }

    @Override
    public void onResult(final DialogTags tag, final int resultCode, final Bundle data) {
        // Any answer other than RESULT_OK, such as a cancel, leaves the screen unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (tag) {
            case TAG_STOP_QUIZ_BACK_PRESSED:
                // This dialog is only raised while a quiz is attached, but the quiz may have gone
                // by the time the user answers; in that case there is nothing to stop.
                if (!isFragmentAdded(quizFragment)) {
                    return;
                }
                removeFragments();
                break;
            case TAG_STOP_QUIZ_FOR_RESTART:
                showQuizScreen();
                break;
            case TAG_STOP_QUIZ_FOR_ACHIEVEMENTBADGES:
                showAchievementScreen();
                break;
            case TAG_STOP_QUIZ_FOR_CLEARPROGRESS:
                // Stopping the quiz leads straight into the clear-progress question, so clearing
                // during a quiz takes two confirmations.
                removeFragments();
                AppSettings.getInstance().showDialog(this, DialogTags.TAG_CLEARPROGRESS);
                break;
            case TAG_CLEARPROGRESS:
                // After the user confirms, the menu fragment's session is reset and any open quiz
                // or achievement panel is closed.
                Toast.makeText(this, R.string.quiz_clear_progress, Toast.LENGTH_SHORT).show();
                mainFragment.resetQuiz();
                removeFragments();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The spacer weight depends on whether the two-pane layout is in use, so it is reapplied
        // after each configuration change.
        AppUtils.applyLeftRightSpacer(this, AppUtils.isTablet ? R.dimen.left_right_spacer_weight_twopanes
                : R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The one-panel or two-panel quiz layout is inflated into the drawer layout's
        // content_frame, and the drawer layout becomes the content view.
        final View layoutView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
        final ViewGroup contentView = (ViewGroup) layoutView.findViewById(R.id.content_frame);
        getLayoutInflater().inflate(AppUtils.isTablet ? R.layout.doas_quiz_main_activity_twopanel
                : R.layout.doas_quiz_main_activity, contentView, true);
        setContentView(layoutView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        // titleView must be assigned here before any setTitle call, because the setTitle override
        // writes to it.
        titleView = (TextView) findViewById(R.id.action_bar_title);

        final ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnBackButtonClickedListener(this));
        titleView.setText(R.string.quiz_game_name);

        AppUtils.applyLeftRightSpacer(this, AppUtils.isTablet ? R.dimen.left_right_spacer_weight_twopanes
                : R.dimen.left_right_spacer_weight_center);

        // The menu fragment is declared in the layout, so it is found by id rather than created.
        // onResult and update both depend on it.
        mainFragment = (DoasQuizMainFragment) getSupportFragmentManager().findFragmentById(R.id.doas_quiz_menu_fragment);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back during a running quiz asks for confirmation; returning true consumes the key so the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasQuizFragment() && DoasQuizFragment.QuizState.IN_PROGRESS == quizFragment.getState()) {
            showTagDialog(DialogTags.TAG_STOP_QUIZ_BACK_PRESSED);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar home button follows the same confirmation rule as the back key.
        if (android.R.id.home == id && hasQuizFragment() && DoasQuizFragment.QuizState.IN_PROGRESS == quizFragment.getState()) {
            showTagDialog(DialogTags.TAG_STOP_QUIZ_BACK_PRESSED);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setTitle(final int titleResId) {
        super.setTitle(titleResId);
        titleView.setText(titleResId);
    }

    @Override
    public void update(int correctAnswers) {
        mainFragment.refreshStats();
    }

}

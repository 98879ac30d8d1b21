/*
 * Provides the quiz menu panel: it loads quiz data through a QuizSession and shows a progress bar
 * until something calls showList(true). Its three buttons get listener objects built with this
 * fragment, and the listener field holds the host activity, which must implement MenuListener.
 * Because the instance is retained across configuration changes, the session survives while the
 * view is rebuilt. refreshStats writes the answered-count text and enables the clear-progress
 * button only when correct records exist.
 */
package com.torvibex.container.daos_quiz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.catalog.ThemeSelector;
import app.container.core.quiz.ui.QuizLoadedCallback;
import app.container.core.quiz.ui.TakeQuizClickListener;
import app.container.core.quiz.ui.AchievementClickListener;
import app.container.core.quiz.ui.ClearProgressClickListener;
import app.container.core.quiz.ui.MenuAction;
import app.container.core.quiz.QuizSession;
import app.catalog.AppUtils;
import app.AppSettings;

import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

public class DoasQuizMainFragment extends Fragment {

    public static interface MenuListener {

        void onMenuAction(final MenuAction action);
    }

    /**
     * Static accessors expose the session, the list toggle and the listener to code outside the
     * fragment.
     */
    public static QuizSession getSession(DoasQuizMainFragment fragment) {
        return fragment.adapter;
    }

    public static void setListShown(DoasQuizMainFragment fragment, boolean shown) {
        fragment.showList(shown);
    }

    public static MenuListener getListener(DoasQuizMainFragment fragment) {
        return fragment.listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Fails fast when the host activity cannot receive menu actions.
        if (!(getActivity() instanceof MenuListener)) {
            throw new IllegalArgumentException("Parent activity of " + DoasQuizMainFragment.class.getCanonicalName()
                    + " must implements " + MenuListener.class.getCanonicalName());
        }
        listener = (MenuListener) getActivity();
        rootView = inflater.inflate(R.layout.mdoas_quiz_main_fragment, null);
        final View takeQuizButton = rootView.findViewById(R.id.take_quiz);
        answeredText = (TextView) rootView.findViewById(R.id.answered_question);
        final View achievementButton = rootView.findViewById(R.id.achievement);
        clearProgressButton = rootView.findViewById(R.id.clear_progress);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        listView = (LinearLayout) rootView.findViewById(R.id.list);
        // Tablets hide three images in the menu layout.
        if (AppUtils.isTablet) {
            rootView.findViewById(R.id.img1).setVisibility(View.GONE);
            rootView.findViewById(R.id.img3).setVisibility(View.GONE);
            rootView.findViewById(R.id.img4).setVisibility(View.GONE);
        }
        // The session gets a callback that holds this fragment. reload starts loading, and
        // showList(false) keeps the progress bar visible in the meantime.
        adapter = new QuizSession(getContext(), new QuizLoadedCallback(this));
        takeQuizButton.setOnClickListener(new TakeQuizClickListener(this));
        achievementButton.setOnClickListener(new AchievementClickListener(this));
        clearProgressButton.setOnClickListener(new ClearProgressClickListener(this));
        adapter.reload();
        showList(false);
        return rootView;
    }

    public MenuListener listener;
    public View rootView;
    public LinearLayout listView;
    public ProgressBar progressBar;
    public QuizSession adapter;
    public View clearProgressButton;
    public TextView answeredText;

    /**
     * Does nothing when no theme selector is set; otherwise it styles both the root view and the
     * list.
     */
    public final void applyBannerStyle() {
        ThemeSelector theme = AppSettings.getInstance().getThemeSelector();
        if (theme == null) {
            return;
        }
        theme.applyBackgroundUnlessFixed(true, rootView);
        theme.applyBackgroundUnlessFixed(true, listView);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        applyBannerStyle();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as adapter across activity recreation, while
        // onCreateView still runs again for the new view.
        setRetainInstance(true);
    }

    public final void showList(boolean shown) {
        if (shown) {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stats are refreshed only once at least one quiz is loaded.
        if (adapter.quizzes.size() != 0) {
            refreshStats();
        }
        applyBannerStyle();
    }

    public void refreshStats() {
        // With no correct records, the clear-progress button is dimmed to half opacity and stops
        // taking clicks.
        boolean e = adapter.correct.getRecords().count() != 0;
        if (e) {
            clearProgressButton.setAlpha(1);
            clearProgressButton.setClickable(true);
        } else {
            clearProgressButton.setAlpha(0.5f);
            clearProgressButton.setClickable(false);
        }
        // The numerator is the number of answered entries. The denominator is fixed at 385 when
        // hasFixedQuizSize is true, and is otherwise the number of loaded quizzes; for example, 12
        // answered entries with a fixed size gives "12/385 questions answered correctly".
        answeredText.setText(String.format("%d/%d questions answered correctly", adapter.answered.getEntries().size(), LaunchApplication.hasFixedQuizSize() ? 385 : adapter.quizzes.size()));
    }

    public static interface QuizHost {
    }

    /**
     * Reset quiz screen
     */
    public void resetQuiz() {
        // History and correct records are cleared and the session is flagged as restarted before
        // reloading. The progress bar then shows again until the list is shown.
        adapter.history.clear();
        adapter.correct.clear();
        adapter.restarted = true;
        adapter.reload();
        showList(false);
    }
}

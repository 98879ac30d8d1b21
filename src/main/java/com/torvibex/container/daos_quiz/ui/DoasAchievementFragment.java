/*
 * Shows the quiz achievement awards in a list and wires up the award-category toggles.
 * onCreateView loads the achievements once through the shared quiz database helper's DAO, wraps
 * them in an adapter and finds four layouts. It attaches click listeners only to the two "not
 * active" layouts. Those listener classes live in another package and receive this fragment, so
 * they reach its DAO, adapter and layouts through the static accessors. Every field is null until
 * onCreateView has run.
 */
package com.torvibex.container.daos_quiz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.catalog.AppUtils;
import app.catalog.ThemeSelector;
import app.quiz.dao.AchievementDao;
import app.quiz.ui.AchievementAdapter;
import app.container.common.quiz.ui.CompleteNotActiveListener;
import app.container.common.quiz.ui.CorrectNotActiveListener;
import app.AppSettings;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;

import org.torrinex.dictionaries.R;

import java.util.ArrayList;
import java.util.List;

public class DoasAchievementFragment extends Fragment {

    public AchievementDao achievementDao;
    public AchievementAdapter adapter;
    public List<AchievementItem> achievements = new ArrayList<>();
    public View view;
    public LinearLayout completeNotActiveLayout;
    public LinearLayout correctNotActiveLayout;
    public LinearLayout completeActiveLayout;
    public LinearLayout correctActiveLayout;

    /**
     * Static accessors let the listener classes built with this fragment read its fields. They
     * return null before onCreateView.
     */
    public static AchievementDao getAchievementDao(DoasAchievementFragment fragment) {
        return fragment.achievementDao;
    }

    public static AchievementAdapter getAdapter(DoasAchievementFragment fragment) {
        return fragment.adapter;
    }

    public static LinearLayout getCompleteActiveLayout(DoasAchievementFragment fragment) {
        return fragment.completeActiveLayout;
    }

    public static LinearLayout getCompleteNotActiveLayout(DoasAchievementFragment fragment) {
        return fragment.completeNotActiveLayout;
    }

    public static LinearLayout getCorrectNotActiveLayout(DoasAchievementFragment fragment) {
        return fragment.correctNotActiveLayout;
    }

    public static LinearLayout getCorrectActiveLayout(DoasAchievementFragment fragment) {
        return fragment.correctActiveLayout;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated with no parent; the fragment manager attaches the returned view.
        view = layoutInflater.inflate(R.layout.doas_achievement_fragment, null);
        getActivity().setTitle(R.string.quiz_achievement_awards);

        achievementDao = AppUtils.getQuizDbHelper(getContext()).getAchievementDao();
        // The list is read once per view creation and is not reloaded in onStart.
        achievements = achievementDao.getQuizAchievements();
        adapter = new AchievementAdapter(getContext(), achievements);
        ((ListView)view.findViewById(R.id.achievement_list)).setAdapter(adapter);

        completeActiveLayout = (LinearLayout)view.findViewById(R.id.complete_active);
        completeNotActiveLayout = (LinearLayout)view.findViewById(R.id.complete_not_active);
        correctNotActiveLayout = (LinearLayout)view.findViewById(R.id.correct_not_active);
        correctActiveLayout = (LinearLayout)view.findViewById(R.id.correct_active);

        // Only the not-active layouts get listeners here; the active layouts are exposed through
        // getters for those listeners to switch.
        completeNotActiveLayout.setOnClickListener(new CompleteNotActiveListener(this));
        correctNotActiveLayout.setOnClickListener(new CorrectNotActiveListener(this));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ThemeSelector themeSelector = AppSettings.getInstance().getThemeSelector();
        // With no theme selector the view keeps the background set by the layout.
        if (themeSelector != null)
            themeSelector.applyBackgroundUnlessFixed(true, view);
    }
}

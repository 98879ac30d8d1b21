/*
 * Runs a quiz session of up to five dictionary cards shown in a WebView. startSession loads every
 * quiz row, picks the session's cards, and showQuiz renders the card at questionIndex by exporting
 * its word's article to HTML. Scripts in the page call JsBridge, registered as "Android". JsBridge
 * posts runnables to the main thread, and those runnables drive the session through the static
 * accessors: moving the index, showing the next card, verifying answers and scoring. verifyAnswer
 * stores each result, reports the completed count to the activity and shows new achievements.
 * onCreateView must set the views and DAOs before startSession runs.
 */
package com.torvibex.container.daos_quiz.ui;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;

import app.catalog.AppUtils;
import app.catalog.ThemeSelector;
import app.container.common.quiz.QuizProvider;
import app.quiz.dao.QuizDao;
import app.container.common.quiz.dao.QuizParamDao;
import app.container.common.quiz.ui.AnotherQuizClickListener;
import app.quiz.ui.FragmentDismissListener;
import app.container.common.quiz.ui.NextRunnable;
import app.container.common.quiz.ui.PopupRunnable;
import app.container.common.quiz.ui.QuitRunnable;
import app.container.common.quiz.ui.QuizWebViewClient;
import app.container.common.quiz.ui.ScoreRunnable;
import app.container.common.quiz.ui.VerifyRunnable;
import app.quiz.ui.dialog.AchievementDialog;
import app.dictionary.HtmlExporter;
import app.AppSettings;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;
import com.torvibex.container.daos_quiz.quiz_db.QuizItem;
import com.torvibex.container.daos_quiz.quiz_db.QuizParam;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DoasQuizFragment extends Fragment {

    /**
     * Every quiz row, reloaded at each session start. Random picks index into this list.
     */
    public List<QuizItem> allQuizzes;
    /**
     * The session's picks, at most five, in the order questionIndex walks them.
     */
    public ArrayList<QuizItem> quizzes;
    public QuizItem currentQuiz;
    /**
     * Indexes both quizzes and progressDrawables. With five drawables it must stay in 0..4.
     */
    public int questionIndex;
    public QuizDao quizDao;
    public ImageView progressImage;
    public TextView scoreTextView;
    public QuizProvider quizProvider;
    public QuizParamDao quizParamDao;
    /**
     * Reset to false by showQuiz and set through setAnswered by the runnables.
     */
    public boolean answered;
    public Dictionary dictionary;
    public View view;
    public WebView cardWebView;
    public FrameLayout cardFrame;
    public ViewGroup wellDoneLayout;
    public QuizState state;
    public AchievementDialog achievementDialog;
    public int[] progressDrawables;
    /**
     * Bridges are keyed by the WebView's hash code. A retained fragment that gets a new WebView
     * therefore builds a new bridge, while the same WebView reuses its bridge.
     */
    public final SparseArrayCompat<JsBridge> jsBridges = new SparseArrayCompat<JsBridge>(10);

    /**
     * Static accessors and mutators serve the runnable and listener classes that receive this
     * fragment. The setters return the value they assign.
     */
    public static QuizState setState(DoasQuizFragment fragment, QuizState state) {
        fragment.state = state;
        return state;
    }

    public static Dictionary getDictionary(DoasQuizFragment fragment) {
        return fragment.dictionary;
    }

    public static void showQuiz(DoasQuizFragment fragment, int index) {
        fragment.showQuiz(index);
    }

    public static void showAchievements(DoasQuizFragment fragment, List achievements) {
        fragment.showAchievements(achievements);
    }

    // Records the answer to the current question and shows any newly earned achievements.
    public static void verifyAnswer(DoasQuizFragment fragment, boolean correct) {
        // lastShown is stamped before either branch, so startSession's one-hour and 24-hour
        // windows count from this answer.
        fragment.currentQuiz.setLastShown(Long.valueOf(System.currentTimeMillis()));
        // A first answer to an unsolved quiz stores the result and adds one attempt. For an
        // already solved quiz the row is written with its attempts unchanged, and the new result
        // is set only in memory afterwards.
        if (!fragment.currentQuiz.isSolved()) {
            fragment.currentQuiz.setSolved(correct);
            QuizItem currentQuiz = fragment.currentQuiz;
            currentQuiz.setAttempts(currentQuiz.getAttempts() + 1);
            try {
                fragment.quizDao.update(fragment.currentQuiz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                fragment.quizDao.update(fragment.currentQuiz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            fragment.currentQuiz.setSolved(correct);
        }
        // The count is read back from the database after the update, so it includes this answer if
        // it was stored as solved.
        int completedQuizzes = fragment.countCompletedQuizzes();
        if (fragment.getActivity() instanceof QuizUpdateListener) {
            ((QuizUpdateListener) fragment.getActivity()).update(completedQuizzes);
        }
        // Achievements are checked only on a correct answer, against the total completed count and
        // the current quiz.
        if (correct) {
            fragment.showAchievements(fragment.quizProvider.checkAchievements(completedQuizzes, fragment.currentQuiz));
        }
    }

    public static QuizParamDao getQuizParamDao(DoasQuizFragment fragment) {
        return fragment.quizParamDao;
    }

    public static boolean setAnswered(DoasQuizFragment fragment, boolean answered) {
        fragment.answered = answered;
        return answered;
    }

    public static ViewGroup getWellDoneLayout(DoasQuizFragment fragment) {
        return fragment.wellDoneLayout;
    }

    public static FrameLayout getCardFrame(DoasQuizFragment fragment) {
        return fragment.cardFrame;
    }

    public static ImageView getProgressImage(DoasQuizFragment fragment) {
        return fragment.progressImage;
    }

    /**
     * This counts solved flags across the session list, so a card that was already solved when it
     * was picked counts too.
     */
    public static int countCorrect(DoasQuizFragment fragment) {
        int count = 0;
        for (QuizItem quiz : fragment.quizzes) {
            if(quiz.isSolved()){
                count ++;
            }
        }
        return count;
    }

    public static TextView getScoreTextView(DoasQuizFragment fragment) {
        return fragment.scoreTextView;
    }

    public static QuizProvider getQuizProvider(DoasQuizFragment fragment) {
        return fragment.quizProvider;
    }

    public static int getQuestionIndex(DoasQuizFragment fragment) {
        return fragment.questionIndex;
    }

    /**
     * Pre-increment: from 2 it returns 3.
     */
    public static int incrementQuestionIndex(DoasQuizFragment fragment) {
        return ++fragment.questionIndex;
    }

    public static ArrayList getQuizzes(DoasQuizFragment fragment) {
        return fragment.quizzes;
    }

    public static boolean isAnswered(DoasQuizFragment fragment) {
        return fragment.answered;
    }

    public static void updateProgressImage(DoasQuizFragment fragment) {
        fragment.progressImage.setVisibility(View.VISIBLE);
        // The index must be 0..4; at 5 the array lookup throws.
        fragment.progressImage.setImageResource(fragment.progressDrawables[fragment.questionIndex]);
    }

    public final int countCompletedQuizzes() {
        // This counts answered rows in the database, not the cards in this session.
        return quizDao.getAnswered().size();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.doas_quiz_fragment, null);
        getActivity().setTitle(R.string.take_a_quiz);

        cardWebView = (WebView) view.findViewById(R.id.card_webview_one);
        // JavaScript must be on for the page to call the bridge. The bridge appears to page
        // scripts as window.Android.
        cardWebView.getSettings().setJavaScriptEnabled(true);
        if (jsBridges.get(cardWebView.hashCode()) == null)
            jsBridges.put(cardWebView.hashCode(), new JsBridge(cardWebView));
        cardWebView.addJavascriptInterface(jsBridges.get(cardWebView.hashCode()), "Android");

        cardFrame = (FrameLayout)view.findViewById(R.id.card_frame);
        wellDoneLayout = (ViewGroup) view.findViewById(R.id.well_done_layout);
        scoreTextView = (TextView) view.findViewById(R.id.score_text_view);
        ProgressBar scoreProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressImage = (ImageView) view.findViewById(R.id.progress);
        progressDrawables = new int[]{
                R.drawable.progress_1,
                R.drawable.progress_2,
                R.drawable.progress_3,
                R.drawable.progress_4,
                R.drawable.progress_5};

        // The dictionary is shared with the rest of the app, and showQuiz changes its selected
        // word list.
        dictionary = LaunchApplication.instance.getDialogLauncher().manager.dictionary;
        quizDao = AppUtils.getQuizDbHelper(getContext()).getQuizDao();
        view.findViewById(R.id.quiz_home).setOnClickListener(new FragmentDismissListener(this));
        view.findViewById(R.id.another).setOnClickListener(new AnotherQuizClickListener(this));
        quizParamDao = AppUtils.getQuizDbHelper(getContext()).getQuizParamDao();
        // The provider receives the total quiz count once, when the view is created.
        quizProvider = new QuizProvider(AppUtils.getQuizDbHelper(getContext()).getAchievementDao(), quizParamDao, quizDao.getAll().size());
        achievementDialog = new AchievementDialog();
        // This must come last, because startSession uses the WebView, progress image, layouts and
        // DAOs set above.
        startSession();
        return view;
    }


    public QuizState getState() {
        return state;
    }

    /**
     * IN_PROGRESS from startSession until onDetach() sets COMPLETE.
     */
    public enum QuizState {
        IN_PROGRESS,
        COMPLETE
    }

    public class JsBridge {

        /**
         * The handler is bound to the main thread because the bridge is built in onCreateView.
         * Bridge calls arrive on a WebView thread, so UI work is posted through it.
         */
        public final Handler handler = new Handler();
        public final WebView webView;

        public JsBridge(WebView webView) {
            this.webView = webView;
        }

        public DoasQuizFragment getFragment() {
            return DoasQuizFragment.this;
        }

        @JavascriptInterface
        public boolean lastQuestion() {
            // The field is read directly, not posted. With five cards it is true at index 4.
            return questionIndex == quizzes.size() - 1;
        }

        @JavascriptInterface
        public void next() {
            handler.post(new NextRunnable(this));
        }

        @JavascriptInterface
        public void quit() {
            handler.post(new QuitRunnable(this));
        }

        @JavascriptInterface
        public void score() {
            handler.post(new ScoreRunnable(this));
        }

        @JavascriptInterface
        public void showPopup(int correctAnswer, int level) {
            handler.post(new PopupRunnable(this, correctAnswer, level));
        }

        @JavascriptInterface
        public void verifyTest(boolean correct) {
            handler.post(new VerifyRunnable(this, correct));
        }
    }

    public final void showAchievements(List<AchievementItem> achievements) {
        // An empty list shows nothing.
        if (achievements.size() != 0) {
            AchievementDialog dialog = achievementDialog;
            // One dialog is reused and restarts at its first achievement. If it is already showing
            // it is refreshed, because showing an added fragment again would throw.
            dialog.position = 0;
            dialog.achievements = achievements;
            dialog.currentAchievement = achievements.get(0);
            if (dialog.isAdded()) {
                dialog.refresh();
            } else {
                achievementDialog.show(getFragmentManager(), "dialog");
            }
        }
    }

    /**
     * The index must be a valid position in quizzes. Each call increments the global shown count,
     * even before the card renders.
     */
    public final void showQuiz(int index) {
        answered = false;
        QuizParam quizParam = quizParamDao.getQuizParam();
        quizParam.setShownCount(quizParam.getShownCount() + 1);
        try {
            quizParamDao.update(quizParam);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        currentQuiz = quizzes.get(index);
        final HtmlExporter exporter = new HtmlExporter(LaunchApplication.instance, dictionary);
        try {
            dictionary.selectWordList(currentQuiz.getListIndex());
            // The list is selected and reset first, so the list and word indices stored in the
            // quiz resolve against that list.
            dictionary.resetList();
            final WordItem word = dictionary.getWordItem(currentQuiz.getListIndex(), currentQuiz.getWordIndex());
            // Highlighting, sound, images, morphology and the header are turned off so the card
            // shows only quiz content.
            word.setHighlighted(false);
            word.setQuizMode(true);
            word.setShowSound(false);
            word.setShowImages(false);
            word.setShowMorphology(false);
            word.getSettings().showHeader = false;
            word.quizCard = true;
            exporter.writer.add(word);
            // The exporter is attached only while this card's article opens, then detached.
            dictionary.getEngine().callbacks.listener = exporter;
            dictionary.openArticle(dictionary.getArticleIndex(word.getGlobalIndex()));
            dictionary.openArticle(word.getArticleIndex());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The listener is cleared even if opening fails, so later article opens elsewhere are
            // not written into this exporter.
            dictionary.getEngine().callbacks.listener = null;
        }
        // HTML is built even after a failure, from whatever the writer holds.
        String html = exporter.build();

        // Remote WebView debugging is enabled only in debuggable builds.
        if ((cardWebView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        final WebSettings settings = cardWebView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");
        cardWebView.setFocusableInTouchMode(false);
        cardWebView.setFocusable(true);
        cardWebView.loadDataWithBaseURL("shdd:/" + "clear", html, "text/html", "utf-8", null);
        cardWebView.setWebViewClient(new QuizWebViewClient(this));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields survive activity recreation. onCreateView still runs for each new view and starts
        // a fresh session.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Marks the quiz as no longer running and replaces the card page with a blank one.
        state = QuizState.COMPLETE;
        cardWebView.loadUrl("about:blank");
    }

    @Override
    public void onStart() {
        super.onStart();
        ThemeSelector themeSelector = AppSettings.getInstance().getThemeSelector();
        if (themeSelector != null)
            themeSelector.applyBackgroundUnlessFixed(true, view);
    }

    /**
     * Resets the index, the page and the progress image, then fills the session with up to five
     * cards.
     */
    public void startSession() {
        // The index, the page and the list are reset before any card is picked, so no stale card
        // stays visible.
        allQuizzes = quizDao.getAll();
        questionIndex = 0;
        cardWebView.loadUrl("about:blank");
        progressImage.setVisibility(View.VISIBLE);
        progressImage.setImageResource(progressDrawables[questionIndex]);
        quizzes = new ArrayList<>();
        // few unsolved quizzes left: take all of them
        if (allQuizzes.size() - quizDao.getAnswered().size() < 5) {
            for (QuizItem quiz : allQuizzes) {
                if (!quiz.isSolved()) {
                    quizzes.add(quiz);
                }
            }
        }

        // Draws at most as many cards as there are rows, because every branch rejects a card
        // already picked. i counts draws. For example, with 100 quizzes: after
        // 100 draws any unsolved card is accepted, after 200 a solved card not shown for 24 hours
        // is accepted, and after 300 any card not yet picked is accepted. Test mode accepts any
        // new pick at once.
        int i = 0;
        // The target is min(5, size), so with 3 quizzes the session holds 3 cards.
        while (quizzes.size() < Math.min(5, allQuizzes.size())) {
            i++;
            double random = Math.random();
            double size = allQuizzes.size();
            // Since random is below 1, index is in 0..size-1. For example, 0.73 × 20 = 14.6 gives
            // 14.
            int index = (int) (random * size);
            // prefer unsolved quizzes not shown in the last hour, loosening the rules the longer the search takes
            if (allQuizzes.get(index).getLastShown() + 1 * 60 * 60 * 1000 < System.currentTimeMillis() && !allQuizzes.get(index).isSolved() && !quizzes.contains(allQuizzes.get(index))
                    || i > allQuizzes.size() && !allQuizzes.get(index).isSolved() && !quizzes.contains(allQuizzes.get(index))
                    || i > allQuizzes.size() * 2 && allQuizzes.get(index).getLastShown() + 24 * 60 * 60 * 1000 < System.currentTimeMillis() && !quizzes.contains(allQuizzes.get(index))
                    || LaunchApplication.isTestMode() && !quizzes.contains(allQuizzes.get(index))
                    || i > allQuizzes.size() * 3 && !quizzes.contains(allQuizzes.get(index))) {
                quizzes.add(allQuizzes.get(index));
            }
        }

        // The state is set before the first card shows, so the activity starts guarding back
        // presses.
        state = QuizState.IN_PROGRESS;
        wellDoneLayout.setVisibility(View.GONE);
        cardFrame.setVisibility(View.VISIBLE);
        showQuiz(questionIndex);
    }

    /**
     * An activity that implements this interface receives the database's completed-quiz count
     * after every answer.
     */
    public interface QuizUpdateListener {
        void update(int completedQuizzes);
    }
}

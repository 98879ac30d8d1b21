package app.container.core.quiz;

import android.content.Context;
import android.os.AsyncTask;

import app.catalog.AppUtils;
import app.quiz.dao.AchievementDao;
import app.quiz.dao.QuizDao;

import com.evrivo.core.Dictionary;
import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;
import com.torvibex.container.daos_quiz.quiz_db.QuizItem;
import com.torvibex.container.daos_quiz.quiz_db.QuizParam;
import com.torvibex.dictionary.LaunchApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * The quiz of the current product and the user's progress in it. The quiz has a card for each
 * article of the dictionary's word list; the table gets them when it is first loaded. reload
 * loads the cards in the background, then runs the callback.
 */
public class QuizSession {

    /** The cards answered right. */
    public class Answers {

        public List<QuizItem> getEntries() {
            return quizDao().getAnswered();
        }

        public Stream<QuizItem> getRecords() {
            return getEntries().stream();
        }

        /** every card counts as never answered again */
        public void clear() {
            update(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for (QuizItem quiz : quizDao().getAll()) {
                        quiz.setSolved(false);
                        quiz.setAttempts(0);
                        quizDao().update(quiz);
                    }
                    return null;
                }
            });
        }
    }

    /** When the cards were shown, the count of cards shown and the awards earned. */
    public class History {

        public void clear() {
            update(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for (QuizItem quiz : quizDao().getAll()) {
                        quiz.setLastShown(0L);
                        quizDao().update(quiz);
                    }
                    final QuizParam param = AppUtils.getQuizDbHelper(context).getQuizParamDao().getQuizParam();
                    param.setShownCount(0);
                    AppUtils.getQuizDbHelper(context).getQuizParamDao().update(param);
                    final AchievementDao achievements = AppUtils.getQuizDbHelper(context).getAchievementDao();
                    for (AchievementItem achievement : achievements.getQuizAchievements()) {
                        achievement.achieved = false;
                        achievement.date = 0;
                        achievements.update(achievement);
                    }
                    return null;
                }
            });
        }
    }

    public final Context context;
    public final Runnable callback;
    public final Answers correct = new Answers();
    /** the cards answered right, as the main screen counts them */
    public final Answers answered = correct;
    public final History history = new History();
    /** the cards, once loaded */
    public List<QuizItem> quizzes = new ArrayList<>();
    /** set when the progress was cleared */
    public boolean restarted;

    public QuizSession(Context context, Runnable callback) {
        this.context = context;
        this.callback = callback;
    }

    QuizDao quizDao() {
        return AppUtils.getQuizDbHelper(context).getQuizDao();
    }

    void update(Callable<Void> change) {
        try {
            change.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Loads the cards in the background, making them first where the table has none: one for each
     * word of the list the dictionary shows.
     */
    public void reload() {
        final Dictionary dictionary = LaunchApplication.instance.getDialogLauncher().getDictionary();
        new LoadTask(dictionary.getCurrentListIndex(), dictionary.getWordCount()).execute();
    }

    public class LoadTask extends AsyncTask<Void, Void, List<QuizItem>> {

        public final int list;
        public final int count;

        public LoadTask(int list, int count) {
            this.list = list;
            this.count = count;
        }

        @Override
        public List<QuizItem> doInBackground(Void... params) {
            final QuizDao dao = quizDao();
            if (dao.getAll().isEmpty()) {
                update(new Callable<Void>() {
                    @Override
                    public Void call() throws SQLException {
                        for (int index = 0; index < count; index++) {
                            dao.create(new QuizItem(list, index));
                        }
                        return null;
                    }
                });
            }
            return dao.getAll();
        }

        @Override
        public void onPostExecute(List<QuizItem> loaded) {
            quizzes = loaded;
            callback.run();
        }
    }
}

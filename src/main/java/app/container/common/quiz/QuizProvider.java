package app.container.common.quiz;

import app.container.common.quiz.dao.QuizParamDao;
import app.quiz.dao.AchievementDao;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;
import com.torvibex.container.daos_quiz.quiz_db.QuizItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the quiz's awards: an award is earned once the cards answered right reach its goal,
 * as a number (CORRECT) or as a share of all the quiz's cards (COMPLETE).
 */
public class QuizProvider {

    public final AchievementDao achievementDao;
    public final QuizParamDao quizParamDao;
    /** the number of all the quiz's cards */
    public final int quizCount;

    public QuizProvider(AchievementDao achievementDao, QuizParamDao quizParamDao, int quizCount) {
        this.achievementDao = achievementDao;
        this.quizParamDao = quizParamDao;
        this.quizCount = quizCount;
    }

    /**
     * The awards earned now that completedQuizzes cards are answered right (the last one being
     * quiz), each marked earned; those earned before are left out.
     */
    public List<AchievementItem> checkAchievements(int completedQuizzes, QuizItem quiz) {
        final List<AchievementItem> earned = new ArrayList<>();
        for (AchievementItem achievement : achievementDao.getQuizAchievements()) {
            final int reached = AchievementItem.COMPLETE.equals(achievement.type)
                    ? (quizCount == 0 ? 0 : completedQuizzes * 100 / quizCount) : completedQuizzes;
            if (!achievement.achieved && reached >= achievement.goal) {
                achievement.achieved = true;
                achievement.date = System.currentTimeMillis();
                try {
                    achievementDao.update(achievement);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                earned.add(achievement);
            }
        }
        return earned;
    }

    /** the earned award of the kind and level, or none */
    public List<AchievementItem> findAchieved(String type, int level) {
        final List<AchievementItem> found = new ArrayList<>();
        for (AchievementItem achievement : achievementDao.getQuizAchievements()) {
            if (achievement.achieved && achievement.type.equals(type) && achievement.level == level) {
                found.add(achievement);
            }
        }
        return found;
    }
}

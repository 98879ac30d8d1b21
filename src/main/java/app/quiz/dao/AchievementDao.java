package app.quiz.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The quiz's awards. The table gets its awards, none of them earned, when it is first read.
 */
public class AchievementDao extends BaseDaoImpl<AchievementItem, Long> {

    /** the goals of the levels: percent of all cards answered right */
    public static final int[] COMPLETE_GOALS = {10, 25, 50, 75, 100};
    /** the goals of the levels: cards answered right */
    public static final int[] CORRECT_GOALS = {5, 10, 25, 50, 100};

    public AchievementDao(ConnectionSource connectionSource, Class<AchievementItem> type) throws SQLException {
        super(connectionSource, type);
    }

    /** all awards, by kind and level; a failed query reads as none */
    public List<AchievementItem> getQuizAchievements() {
        try {
            if (countOf() == 0) {
                for (int i = 0; i < COMPLETE_GOALS.length; i++) {
                    create(new AchievementItem(AchievementItem.COMPLETE, i + 1, COMPLETE_GOALS[i]));
                }
                for (int i = 0; i < CORRECT_GOALS.length; i++) {
                    create(new AchievementItem(AchievementItem.CORRECT, i + 1, CORRECT_GOALS[i]));
                }
            }
            return queryBuilder().orderBy(AchievementItem.COLUMN_TYPE, true).orderBy(AchievementItem.COLUMN_LEVEL, true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}

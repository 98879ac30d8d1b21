/*
 * Reads the quiz cards through ORMLite: either every row, or only the rows whose solved column
 * holds true. Both methods return a list that the caller can count or iterate without a null
 * check.
 */
package app.quiz.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.torvibex.container.daos_quiz.quiz_db.QuizItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The quiz cards of the product. A query that fails reads as no cards.
 */
public class QuizDao extends BaseDaoImpl<QuizItem, Long> {

    public QuizDao(ConnectionSource connectionSource, Class<QuizItem> type) throws SQLException {
        super(connectionSource, type);
    }

    public List<QuizItem> getAll() {
        try {
            return queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** the cards answered right */
    public List<QuizItem> getAnswered() {
        try {
            // queryForEq matches the column by equality, so cards marked false are left out.
            return queryForEq(QuizItem.COLUMN_SOLVED, true);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}

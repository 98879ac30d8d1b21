/*
 * Wraps ORMLite's base DAO for the quiz counters; getQuizParam reads the first row and inserts a
 * default one when none exists, so callers always get a row to update.
 */
package app.container.common.quiz.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.torvibex.container.daos_quiz.quiz_db.QuizParam;

import java.sql.SQLException;

/**
 * The quiz's counters: the one row of the table, made when it is first read.
 */
public class QuizParamDao extends BaseDaoImpl<QuizParam, Long> {

    public QuizParamDao(ConnectionSource connectionSource, Class<QuizParam> type) throws SQLException {
        super(connectionSource, type);
    }

    public QuizParam getQuizParam() {
        try {
            QuizParam param = queryBuilder().queryForFirst();
            if (param == null) {
                param = new QuizParam();
                create(param);
            }
            return param;
        } catch (SQLException e) {
            // Query or insert failures become unchecked, so callers declare no SQLException.
            throw new IllegalStateException(e);
        }
    }
}

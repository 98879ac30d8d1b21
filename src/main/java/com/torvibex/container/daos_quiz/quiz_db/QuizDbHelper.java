/*
 * Opens an ORMLite-backed SQLite database named "quiz" followed by the current product's id. It
 * creates the quiz, achievement and parameter tables when the database is first made, and hands
 * out DAOs built on its connection source. Each getter builds its DAO on first call and caches it
 * in a public field, and close() clears those caches. If building a DAO throws SQLException, the
 * exception is only printed and that getter returns null.
 */
package com.torvibex.container.daos_quiz.quiz_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.quiz.dao.AchievementDao;
import app.quiz.dao.QuizDao;
import app.container.common.quiz.dao.QuizParamDao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torvibex.dictionary.LaunchApplication;

import java.sql.SQLException;

public class QuizDbHelper extends OrmLiteSqliteOpenHelper {

    public QuizDao quizDao = null;
    public AchievementDao achievementDao = null;
    public QuizParamDao quizParamDao = null;

    public QuizDbHelper(final Context context) {
        // The name is built from the product id, so each product gets its own file: a product id
        // of 7 gives "quiz7". The schema version is fixed at 1.
        super(context, new StringBuilder("quiz").append(LaunchApplication.getCurrentProduct().productId).toString(), null, 1);
    }

    public static QuizDbHelper instance = null;

    public AchievementDao getAchievementDao(){
        if(achievementDao == null){
            try {
                achievementDao = new AchievementDao(getConnectionSource(), AchievementItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return achievementDao;
    }

    public QuizDao getQuizDao(){
        if(quizDao == null){
            try {
                quizDao = new QuizDao(getConnectionSource(), QuizItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return quizDao;
    }

    public QuizParamDao getQuizParamDao() {
        if(quizParamDao == null){
            try {
                quizParamDao = new QuizParamDao(getConnectionSource(), QuizParam.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return quizParamDao;
    }

    @Override
    public void close() {
        // The cached DAOs were built on this helper's connection source, so they are dropped once
        // it closes; the next getter call builds new ones.
        super.close();
        quizDao = null;
        achievementDao = null;
        quizParamDao = null;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // SQLiteOpenHelper calls this only when the database file does not exist yet. A
            // failure on any table is rethrown unchecked, so the open itself fails.
            TableUtils.createTable(connectionSource, QuizItem.class);
            TableUtils.createTable(connectionSource, AchievementItem.class);
            TableUtils.createTable(connectionSource, QuizParam.class);
            getDatabaseName();
        } catch (SQLException e) {
            new StringBuilder("error creating DB ").append(getDatabaseName());
            throw new RuntimeException(e);
        }
    }

    /**
     * No migration: with the version fixed at 1, the framework has no reason to call this.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i2) {
    }
}

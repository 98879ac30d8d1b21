package com.torvibex.container.daos_quiz.quiz_db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One quiz card: an article of the product's dictionary (its word list and its index there),
 * whether it was answered right, the number of answers given and when it was last shown.
 */
@DatabaseTable(tableName = "quiz_item")
public class QuizItem {

    public static final String COLUMN_SOLVED = "solved";

    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(columnName = "list_index")
    public int listIndex;

    @DatabaseField(columnName = "word_index")
    public int wordIndex;

    @DatabaseField(columnName = COLUMN_SOLVED)
    public boolean solved;

    @DatabaseField(columnName = "attempts")
    public int attempts;

    /** in milliseconds; 0 while never shown */
    @DatabaseField(columnName = "last_shown")
    public long lastShown;

    /** for ORMLite */
    public QuizItem() {
    }

    public QuizItem(int listIndex, int wordIndex) {
        this.listIndex = listIndex;
        this.wordIndex = wordIndex;
    }

    public int getListIndex() {
        return listIndex;
    }

    public int getWordIndex() {
        return wordIndex;
    }

    public boolean isSolved() {
        return solved;
    }

    public void setSolved(boolean solved) {
        this.solved = solved;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public long getLastShown() {
        return lastShown;
    }

    public void setLastShown(Long lastShown) {
        this.lastShown = lastShown;
    }
}

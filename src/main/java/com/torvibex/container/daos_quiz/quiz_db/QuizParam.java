/*
 * ORMLite entity holding the count of quiz cards shown, read and written through its getter and
 * setter.
 */
package com.torvibex.container.daos_quiz.quiz_db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The quiz's counters, one row: how many cards were shown.
 */
@DatabaseTable(tableName = "quiz_param")
public class QuizParam {

    /**
     * ORMLite assigns this key when the row is first created.
     */
    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(columnName = "shown_count")
    public int shownCount;

    public int getShownCount() {
        return shownCount;
    }

    public void setShownCount(int shownCount) {
        this.shownCount = shownCount;
    }
}

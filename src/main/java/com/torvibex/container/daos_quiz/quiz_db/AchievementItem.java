package com.torvibex.container.daos_quiz.quiz_db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An award of the quiz: of the kind COMPLETE (a share, in percent, of all cards answered right)
 * or CORRECT (a number of cards answered right), at its level (1 the first); earned or not, and
 * when.
 */
@DatabaseTable(tableName = "achievement_item")
public class AchievementItem {

    public static final String COMPLETE = "complete";
    public static final String CORRECT = "correct";

    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_LEVEL = "level";
    public static final String COLUMN_ACHIEVED = "achieved";

    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(columnName = COLUMN_TYPE)
    public String type;

    @DatabaseField(columnName = COLUMN_LEVEL)
    public int level;

    /** what the award asks for: the percent of all cards for COMPLETE, the number of cards for CORRECT */
    @DatabaseField(columnName = "goal")
    public int goal;

    @DatabaseField(columnName = COLUMN_ACHIEVED)
    public boolean achieved;

    /** in milliseconds; 0 while not earned */
    @DatabaseField(columnName = "date")
    public long date;

    /** for ORMLite */
    public AchievementItem() {
    }

    public AchievementItem(String type, int level, int goal) {
        this.type = type;
        this.level = level;
        this.goal = goal;
    }
}

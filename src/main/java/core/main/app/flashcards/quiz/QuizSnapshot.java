package core.main.app.flashcards.quiz;

import java.io.Serializable;

/**
 * A quiz as the screen's saved state keeps it: for each card its box, its place in the box, its
 * status and whether it was known, and the position of the next card.
 */
public class QuizSnapshot implements Serializable {

    public final long[] boxIds;
    public final int[] entries;
    public final int[] statuses;
    public final boolean[] known;
    public final int position;

    public QuizSnapshot(int size, int position) {
        this.boxIds = new long[size];
        this.entries = new int[size];
        this.statuses = new int[size];
        this.known = new boolean[size];
        this.position = position;
    }
}

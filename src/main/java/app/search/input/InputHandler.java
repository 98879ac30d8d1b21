package app.search.input;

import app.search.mode.InputResult;
import app.search.mode.SearchMode;

/**
 * One way of entering a search text besides the keyboard (voice, handwriting, clipboard): the word
 * list shows a button for each enabled one and calls perform when it is pressed.
 */
public interface InputHandler {

    /**
     * Starts the input. Text the input gives at once goes to results; input that comes back later
     * (an activity result) reaches the word list through its host activity.
     */
    void perform(InputResult results);

    /** the input method, whose icon and title the button shows */
    SearchMode getType();

    /** false when the input can't be used now, e.g. no recogniser for the dictionary's language */
    boolean isEnabled();
}

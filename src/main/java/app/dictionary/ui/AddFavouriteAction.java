/*
 * Handles the word-list prompt for adding a favourite. It supplies the prompt's default message,
 * and on proceed it shows the add-favourites first-use tip in the owner fragment's activity.
 */
package app.dictionary.ui;

import app.firstuse.AudioKind;
import app.firstuse.FirstUseTips;
import app.wordlist.WordListPrompt;

public class AddFavouriteAction implements WordListPrompt.Handler {

    public final TranslationFragment owner;
    public final Runnable onAdded;

    public AddFavouriteAction(TranslationFragment owner, Runnable onAdded) {
        this.owner = owner;
        this.onAdded = onAdded;
    }

    @Override
    public String getMessage() {
        return WordListPrompt.getDefaultMessage();
    }

    @Override
    public void proceed() {
        FirstUseTips firstUse = new FirstUseTips(AudioKind.ADD_FAVOURITES);
        // onAdded is not run here; it is handed to FirstUseTips.show together with the activity.
        firstUse.show(owner.getActivity(), onAdded);
    }
}

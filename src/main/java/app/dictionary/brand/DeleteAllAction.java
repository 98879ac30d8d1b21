package app.dictionary.brand;

import app.shared.core.flashcards.ui.FlashcardButton;

import com.torvibex.container.flashcard.ui.FCMainFragment;

/**
 * The flashcards main screen's row "delete all flashcards": hands its button to the screen.
 */
public class DeleteAllAction implements Runnable {

    public final LearnerDictionarySettings settings;
    public final FCMainFragment.Callback callback;

    public DeleteAllAction(LearnerDictionarySettings settings, FCMainFragment.Callback callback) {
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.perform(FlashcardButton.BUTTON_DELETE_ALL);
    }
}

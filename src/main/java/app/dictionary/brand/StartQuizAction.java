package app.dictionary.brand;

import app.shared.core.flashcards.ui.FlashcardButton;

import com.torvibex.container.flashcard.ui.FCMainFragment;

/**
 * The flashcards main screen's row "start the quiz": hands its button to the screen.
 */
public class StartQuizAction implements Runnable {

    public final LearnerDictionarySettings settings;
    public final FCMainFragment.Callback callback;

    public StartQuizAction(LearnerDictionarySettings settings, FCMainFragment.Callback callback) {
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.perform(FlashcardButton.BUTTON_START_QUIZ);
    }
}

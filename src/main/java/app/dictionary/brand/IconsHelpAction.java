package app.dictionary.brand;

import app.shared.core.flashcards.ui.FlashcardButton;

import com.torvibex.container.flashcard.ui.FCMainFragment;

/**
 * The flashcards main screen's row "what the icons mean": hands its button to the screen.
 */
public class IconsHelpAction implements Runnable {

    public final LearnerDictionarySettings settings;
    public final FCMainFragment.Callback callback;

    public IconsHelpAction(LearnerDictionarySettings settings, FCMainFragment.Callback callback) {
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.perform(FlashcardButton.BUTTON_ICONS_HELP);
    }
}

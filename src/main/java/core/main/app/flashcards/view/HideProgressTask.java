package core.main.app.flashcards.view;

import com.torvibex.container.flashcard.ui.FCQuizFragment;

/** Hides the quiz's progress bar when a card's page was asked for and is still on its way. */
public class HideProgressTask implements Runnable {

    public final FCQuizFragment fragment;

    public HideProgressTask(FCQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideProgressBar();
    }
}

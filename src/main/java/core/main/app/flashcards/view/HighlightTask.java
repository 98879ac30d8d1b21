package core.main.app.flashcards.view;

import com.torvibex.container.flashcard.ui.FCQuizFragment;

/** The card page has a highlight: the page is shown from its start, where the highlight is. */
public class HighlightTask implements Runnable {

    public final FCQuizFragment.JsBridge bridge;

    public HighlightTask(FCQuizFragment.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.webView.scrollTo(0, 0);
    }
}

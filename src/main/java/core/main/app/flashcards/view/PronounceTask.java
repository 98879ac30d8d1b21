/*
 * Runs for the card page's JavaScript bridge. It unwraps the WebView's context down to the
 * FragmentActivity hosting it. Then it asks each FCQuizFragment there that has a current card for
 * its word, and passes the word to the dialog launcher to speak.
 */
package core.main.app.flashcards.view;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torvibex.container.flashcard.ui.FCQuizFragment;
import com.torvibex.dictionary.LaunchApplication;

/** The card page asked to pronounce its word: the word of the quiz's current card is spoken. */
public class PronounceTask implements Runnable {

    public final FCQuizFragment.JsBridge bridge;

    public PronounceTask(FCQuizFragment.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // A WebView's context can be a wrapper rather than the activity itself.
        Context context = bridge.webView.getContext();
        // Unwrapping stops at the first FragmentActivity, or when the context is no longer a
        // ContextWrapper.
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // No activity was reached, so there is no quiz to ask and nothing is spoken.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        // Every quiz fragment with a card speaks, so two such fragments would each speak their own
        // word.
        for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FCQuizFragment && ((FCQuizFragment) fragment).currentCard != null) {
                LaunchApplication.instance.getDialogLauncher().speak(((FCQuizFragment) fragment).loadCurrentWord());
            }
        }
    }
}

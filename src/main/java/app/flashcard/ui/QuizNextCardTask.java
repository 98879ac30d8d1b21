/*
 * Advances the quiz once a card is finished. The current card is reset, unmarked for repeat and
 * selection, stamped with the current time and passed to completeCard. If its box has no entry
 * left to repeat, the box is removed, and the boxes are saved. With no boxes left, the quiz is
 * marked complete and either FCMainActivity is told or the activity finishes. Otherwise both card
 * faces are cleared and the bullets are rebuilt before the next card is shown.
 */
package app.flashcard.ui;

import android.view.View;
import android.webkit.WebView;

import app.flashcards.box.CardEntry;

import com.torvibex.container.flashcard.ui.FCMainActivity;
import com.torvibex.container.flashcard.ui.FCQuizFragment;
import com.torvibex.dictionary.LaunchApplication;

public class QuizNextCardTask implements Runnable {

    public final FCQuizFragment quizFragment;

    public QuizNextCardTask(FCQuizFragment quizFragment) {
        this.quizFragment = quizFragment;
    }

    @Override
    public void run() {
        FCQuizFragment.getCurrentCard(quizFragment).reset();
        FCQuizFragment.getCurrentCard(quizFragment).entry.toRepeat = false;
        FCQuizFragment.getCurrentCard(quizFragment).entry.selected = false;
        FCQuizFragment.getCurrentCard(quizFragment).entry.lastShownTime = System.currentTimeMillis();
        FCQuizFragment.getQuiz(quizFragment).completeCard(FCQuizFragment.getCurrentCard(quizFragment));
        boolean foundRepeat = false;
        // The current entry's toRepeat was just cleared, so only other entries can keep the box.
        for (CardEntry ent : FCQuizFragment.getCurrentCard(quizFragment).box.entries) {
            if(ent.toRepeat) {
                foundRepeat = true;
                break;
            }
        }
        if(!foundRepeat)
            LaunchApplication.instance.getDialogLauncher().getFlashcards().removeBoxById(FCQuizFragment.getCurrentCard(quizFragment).box.id);
        LaunchApplication.instance.getDialogLauncher().getFlashcards().saveBoxes();
        // Checks every stored box, not only this one, so any remaining box keeps the quiz going.
        if (LaunchApplication.instance.getDialogLauncher().getFlashcards().cardBoxes.isEmpty()) {
            FCQuizFragment.setState(quizFragment, FCQuizFragment.QuizState.COMPLETE);
            if (quizFragment.getActivity() instanceof FCMainActivity) {
                FCMainActivity ac = (FCMainActivity) quizFragment.getActivity();
                ac.onQuizComplete();
            } else {
                quizFragment.getActivity().finish();
            }
        }
        else {
            WebView frontWebView = FCQuizFragment.getFrontWebView(quizFragment);
            FCQuizFragment.setBackHtml(quizFragment, "");
            // Loading blank HTML clears the front face, just as the back HTML was emptied above.
            frontWebView.loadDataWithBaseURL("shdd:/card", "", "text/html", "utf-8", null);
            FCQuizFragment.hideProgressBarFor(quizFragment);

            // Rebuild the bullet list and refresh it.
            QuizBullets bullets = FCQuizFragment.getCardView(quizFragment);

            // Rebuilding must come first: animateBullets throws IllegalStateException when the
            // bullet count differs from the quiz's card count.
            bullets.rebuildBullets();
            bullets.animateBullets(null);
            FCQuizFragment.getCardAnimatorFor(quizFragment).panelsContainer.setVisibility(View.INVISIBLE);
            FCQuizFragment.advanceCardFor(quizFragment);
            FCQuizFragment.setDeleteItemEnabledFor(quizFragment, false);
        }
    }
}

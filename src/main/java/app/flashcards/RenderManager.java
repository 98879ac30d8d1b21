/*
 * Runs card rendering on one low-priority worker thread per instance and exposes the handler that
 * carries the results back. restartRendering cancels the current instance's worker and replaces
 * the static instance. startRendering or startRenderingSkipFront then starts a CardRenderTask over
 * the cards not yet COMPLETE, refusing while a worker is still alive.
 */
package app.flashcards;

import android.os.Handler;

import app.flashcards.card.Card;
import app.AppSettings;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RenderManager {

    public enum SkipMode { NO_SKIP, SKIP_FRONT_SIDE }
    public Dictionary dictionary;

    public Thread workerThread;
    /**
     * The article font size of full renders, read once from the default font size.
     */
    public final int fullBatchSize = AppSettings.getInstance().getDefaultFontSize();
    /**
     * The article font size of the grids' renders. Truncates: a size of 10 gives 7 (7.5 cut down).
     */
    public final int partialBatchSize = (int)(fullBatchSize * 0.75f);
    /**
     * Created with the constructing thread's Looper, so result tasks run on that thread.
     */
    public final Handler handler = new Handler();

    /**
     * Read by CardRenderTask before each card and each back side; each new render resets it.
     */
    public boolean cancelRequested;

    public static RenderManager restartRendering() {
        if(instance != null) {
            if (instance.workerThread != null && instance.workerThread.isAlive()) {
                // The old worker stops at its next check; the new instance starts with no worker.
                instance.cancelRequested = true;
                instance.workerThread.interrupt();
            }
        }

        instance = new RenderManager();
        return instance;
    }

    public static RenderManager instance;

    /**
     * The third argument (the article font size of the render) reaches CardRenderTask as its
     * dictionaryIndex.
     */
    public boolean startRendering(List<Card> cards) {
        return startRenderingWith(cards, RenderManager.SkipMode.NO_SKIP, fullBatchSize, false);
    }

    public final boolean startRenderingWith(List<Card> cards, RenderManager.SkipMode skipMode, int dictionary, boolean b) {
        if ( workerThread != null && workerThread.isAlive() ) { return false; }
        // Renders use the dictionary of the flashcards held by the dialog launcher; without one,
        // nothing starts and false is returned.
        this.dictionary = LaunchApplication.instance.getDialogLauncher().getFlashcards().dictionary;

        if (this.dictionary == null) { return false; }
        cancelRequested = false;

        ArrayList<Card> renderCards = new ArrayList<>();
        for (Card card : cards)
        {
            // Cards already COMPLETE are not handed to the task.
            if (Card.CardState.COMPLETE != card.state) {
                renderCards.add(card);
            } else {
                hashCode();
                Objects.toString(card.entry);
            }
        }
        workerThread = new Thread(new CardRenderTask(this, renderCards, skipMode, dictionary, b));
        workerThread.setPriority(Thread.MIN_PRIORITY);
        workerThread.start();
        return true;
    }

    public boolean startRenderingSkipFront(List<Card> cards) {
        return startRenderingWith(cards, SkipMode.SKIP_FRONT_SIDE, partialBatchSize, true);
    }

    public static Handler getHandler(RenderManager d) {
        return d.handler;
    }
}

/*
 * Runs after the last hangman frame has been set. It shows a losing OutcomeDialog for the current
 * answer and round lists, with launch type 2. Before showing it, it captures the screen, shrinks
 * the capture to a third of each dimension, blurs it with radius 20 and sets it as the background
 * of the emptied root layout. It then hides the soft keyboard. HangManInputWatcher posts it with a
 * 100 ms delay.
 */
package app.wordgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import app.catalog.AppUtils;

import com.torvibex.container.games.HangManActivity;

import org.torrinex.dictionaries.R;

// Deferred losing task that builds the 'you lose' dialog once the last picture frame has been shown.
public class HangManGameOverTask implements Runnable {
    public final HangManInputWatcher watcher;

    public HangManGameOverTask(HangManInputWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        // Passing false selects the lose layout, and OutcomeDialog appends false to the
        // correct-flags list while it is built, so constructing the dialog is what records this
        // round as missed.
        Dialog loseDialog = new OutcomeDialog(watcher.activity,
                HangManActivity.getAnswer(watcher.activity),
                false,
                2,
                HangManActivity.getQuestionNumber(watcher.activity),
                HangManActivity.getAnswers(watcher.activity),
                HangManActivity.getCorrectFlags(watcher.activity),
                null);
        // The capture must come before the root layout is emptied below, so that the blurred
        // background still shows the game board.
        Bitmap screenshot = AppUtils.captureScreen((Activity) watcher.activity);
        // Integer division by three on each side: a 1080x1920 capture becomes 360x640, so the blur
        // processes a ninth of the pixels.
        Bitmap scaled = Bitmap.createScaledBitmap(screenshot,
                screenshot.getWidth() / 3, screenshot.getHeight() / 3, false);
        Bitmap blurred = AppUtils.blurBitmap(scaled, 20);
        BitmapDrawable blurredDrawable = new BitmapDrawable(watcher.activity.getResources(), blurred);
        ((RelativeLayout) watcher.activity.findViewById(R.id.total)).removeAllViews();
        watcher.activity.findViewById(R.id.total).setBackgroundDrawable(blurredDrawable);
        loseDialog.setCancelable(false);
        loseDialog.show();
        InputMethodManager imm = (InputMethodManager) watcher.activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                HangManActivity.getInputEdit(watcher.activity).getWindowToken(), 0);
    }
}

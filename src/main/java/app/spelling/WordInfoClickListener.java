/*
 * Opens a dialog for one word on the start screen. A demo build with no product file attached gets
 * the demo dialog; otherwise the missing-sound dialog names the word, and either dialog can be
 * cancelled.
 */
package app.spelling;

import android.app.Dialog;
import android.view.View;

import app.catalog.AppUtils;
import app.catalog2.ProductFile;

import com.torvibex.container.spell_game.SpellingGameStartActivity;
import com.torvibex.dictionary.LaunchApplication;

public class WordInfoClickListener implements View.OnClickListener {

    public final String word;
    public final SpellingGameStartActivity activity;
    public final ProductFile entry;

    public WordInfoClickListener(SpellingGameStartActivity activity_, ProductFile entry_, String word_) {
        activity = activity_;
        entry = entry_;
        word = word_;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog;
        if (entry == null && LaunchApplication.isDemo()) {
            dialog = new AppUtils.DemoDialog(activity);
        } else {
            dialog = new AppUtils.MissSoundDialog(activity, word);
        }

        dialog.setCancelable(true);
        dialog.show();
    }

}

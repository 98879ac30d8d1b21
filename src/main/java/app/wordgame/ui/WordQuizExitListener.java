/*
 * Click handler whose only effect is hiding the soft keyboard, using the window token of the
 * exit_from_game view found under the clicked view; it neither leaves the game nor opens a dialog.
 */
package app.wordgame.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torvibex.container.games.WordQuizActivity;

import org.torrinex.dictionaries.R;

// Hides the soft keyboard when the exit control is tapped.
public class WordQuizExitListener implements View.OnClickListener {
    public final WordQuizActivity activity;

    public WordQuizExitListener(WordQuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // View.findViewById also matches the view itself, so the lookup succeeds when the clicked
        // view is the exit control.
        imm.hideSoftInputFromWindow(
                view.findViewById(R.id.exit_from_game).getWindowToken(), 0);
    }
}

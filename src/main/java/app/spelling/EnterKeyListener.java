/*
 * Lets Enter on the spelling answer field tap the game's next button when the field holds text;
 * Enter is always reported as consumed, even when the field is empty, while every other key is
 * passed on.
 */
package app.spelling;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.torrinex.dictionaries.R;

public class EnterKeyListener implements View.OnKeyListener {

  public final SpellingGameFragment game;

  public EnterKeyListener(SpellingGameFragment game) {
    this.game = game;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
      EditText answerEditView = SpellingGameFragment.getAnswerField(game);
      if (answerEditView.getText().length() != 0) {
        View button = SpellingGameFragment.findViewIn(game, R.id.spelling_game_next_button);
        button.performClick();
      }

      return true;
    }

    return false;
  }
}

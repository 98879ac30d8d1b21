/*
 * Forwards a click to the new-game action in the game's menu view through performClick, so that
 * menu item's own click handler does the work.
 */
package app.game.actions;

import android.view.View;

import org.torrinex.dictionaries.R;

public class NewGameClickListener implements View.OnClickListener {

    public final WordCombinatorFragment game;

    public NewGameClickListener(WordCombinatorFragment game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        WordCombinatorFragment.getMenuView(game).findViewById(R.id.action_new_game).performClick();
    }
}

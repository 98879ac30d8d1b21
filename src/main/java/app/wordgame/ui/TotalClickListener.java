package app.wordgame.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import app.common.util.AppUtils;

/**
 * A tap on a game's board or on one of its cells: the hidden input field takes the focus and the
 * keyboard shows, so the player can type the letters.
 */
public class TotalClickListener implements View.OnClickListener {
	public final Activity activity;
	public final EditText input;

	public TotalClickListener(Activity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(View view) {
		AppUtils.showKeyboard(input);
	}
}

package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvibex.container.pons_games.GameActivity;

import org.torrinex.dictionaries.R;

/**
 * The end of a won game of the games hub, laid over the game (R.id.fragment_pons_game): the game's
 * name (argument game_number, its place in the hub's list) and "well done"; "play again" starts
 * the game of the argument gameClass with new words, the other button goes back to the hub.
 */
public class GameOverFragment extends Fragment implements View.OnClickListener {

	public static final int[] GAME_NAMES = {R.string.memory, R.string.word_combinator, R.string.snake,
			R.string.alphabet_soup, R.string.profi_test};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.pons_game_over, container, false);
		final int game = getArguments().getInt("game_number");
		((TextView) view.findViewById(R.id.game_over_title)).setText(GAME_NAMES[game]);
		view.findViewById(R.id.game_over_restart).setOnClickListener(this);
		view.findViewById(R.id.game_over_back).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		final GameActivity activity = (GameActivity) getActivity();
		if (v.getId() == R.id.game_over_back) {
			activity.finish();
			return;
		}
		try {
			activity.startGame(Class.forName(getArguments().getString("gameClass")));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}

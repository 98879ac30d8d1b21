package app.game;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torvibex.container.pons_games.GameActivity;

/**
 * A game of the games hub, shown by GameActivity: the host screen, the screen's fragment manager
 * (the game-over screen is added there) and the game's start state, the arguments GameActivity
 * made (words, answers, directions).
 */
public class BaseGameFragment extends Fragment {

	/** the hosting screen; gameActivity is the same screen */
	public GameActivity activity, gameActivity;
	public FragmentManager fragmentManager;
	/** the arguments the game was started with */
	public Bundle savedState;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = gameActivity = (GameActivity) context;
		fragmentManager = activity.getSupportFragmentManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = getArguments();
	}
}
